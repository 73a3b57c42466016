/*
 * Builds a select record for a digital mark. The constructor creates an empty transient
 * outgoing-shipment element, resolves the shipment type id from the TypZasilky code and attaches
 * the element as the record's id. The fluent methods then flag services through their
 * DoplnkovaSluzba codes, set the size category or set the record's text, and each returns this so
 * calls can be chained. build hands back the same record instance, so builder calls made after
 * build still change it.
 */
package cz.solrero.postmistr.digitalMark.processing;

import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.dao.TypZasilkyDAO;

/**
 * Record builder for digital marks.
 */
public class RecordBuilder
{
    /**
     * One DAO instance is shared by all builders and is used only to map a type code to its id.
     */
    private static final TypZasilkyDAO typZasilkyDAO = new TypZasilkyDAO();
    private final SimpleSelect.DefaultSimpleSelectRecord record = new SimpleSelect.DefaultSimpleSelectRecord();
    private final OdchoziZasilkaElement odchZasEl = OdchoziZasilkaElement.factoryTransientEmpty();

    public RecordBuilder(TypZasilky type)
    {
        odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev(type.getCode()));
        // The centre is fixed at 0 for every record built here.
        odchZasEl.setStredisko(0);
        record.setId(odchZasEl);
    }

    public RecordBuilder d1()
    {
        check(DoplnkovaSluzba.D1);
        return this;
    }

    public RecordBuilder dodejka()
    {
        check(DoplnkovaSluzba.DODEJKA_CR);
        return this;
    }

    public RecordBuilder dodejkaMimoCR()
    {
        check(DoplnkovaSluzba.DODEJKA_MIMO_CR);
        return this;
    }

    public RecordBuilder dodaniDoVlastnichRukou()
    {
        check(DoplnkovaSluzba.DODANI_DO_VLASTNICH_RUKOU);
        return this;
    }
    public RecordBuilder dodaniDoVlastnichRukouMimoCR()
    {
        check(DoplnkovaSluzba.DODANI_DO_VLASTNICH_RUKOU_MIMO_CR);
        return this;
    }

    public RecordBuilder neukladat()
    {
        check(DoplnkovaSluzba.NEUKLADAT);
        return this;
    }

    public RecordBuilder nevracet()
    {
        check(DoplnkovaSluzba.NEVRACET);
        return this;
    }

    public RecordBuilder setValueAsText(String value)
    {
        record.setValueAsText(value);
        return this;
    }

    public RecordBuilder kategorieS()
    {
        // All three category methods write the same key, P000_ROZMER, with the values S, M or L.
        odchZasEl.set("P000_ROZMER", "S");
        return this;
    }

    public RecordBuilder kategorieM()
    {
        odchZasEl.set("P000_ROZMER", "M");
        return this;
    }

    public RecordBuilder kategorieL()
    {
        odchZasEl.set("P000_ROZMER", "L");
        return this;
    }

    /**
     * No copy is made: the returned record is the builder's own field.
     */
    public SimpleSelect.DefaultSimpleSelectRecord build()
    {
        return record;
    }

    /**
     * Every service method goes through here and passes the service's code with true. Calling the
     * same service twice repeats the same call.
     */
    private void check(DoplnkovaSluzba code)
    {
        odchZasEl.setSluzbaChecked(code.getCode(), true);
    }
}
