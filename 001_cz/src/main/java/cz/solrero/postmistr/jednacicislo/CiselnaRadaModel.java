/*
 * Defines the property model shared by all numbering series elements, kept as one lazily created
 * instance. init names the model and registers the series id as primary key, and the format and
 * type ids with their own table renderers. It also registers the automatic-numbering and
 * duplicate-check flags as strings chosen from a yes/no pick list. The table shows the format,
 * type and automatic-flag columns.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.jednacicislo.FormatJednacihoCislaCellRenderer;
import cz.solrero.postmistr.ui.jednacicislo.TypRadyJednacichCiselCellRenderer;

public class CiselnaRadaModel extends ElementPropertyModel
{
	private static ElementPropertyModel instance;

	public void init()
	{
		setModelName("jednaciCisloModel");

		p = add(new ElementProperty("P261_ID", PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaModel.id"), Integer.class));
		p.setPrimaryKey(true);

		p = add(new ElementProperty("P262_ID", PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaModel.formatCisla"), Integer.class));
		p.setTableCellRenderer(new FormatJednacihoCislaCellRenderer());

		p = add(new ElementProperty("P265_ID", PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaModel.typRady"), Integer.class));
		p.setTableCellRenderer(new TypRadyJednacichCiselCellRenderer());

		p = add(new ElementProperty("P261_AUTOMATICKY", PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaModel.cislovatAutomaticky"), String.class));
		// Both flags are strings picked from the yes/no list, which CiselnaRadaElement reads back
		// as booleans through getB.
		p.setPickList(PickListFactory.anoNePickList(false));

		p = add(new ElementProperty("P261_DUPLCHECK", PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaModel.kontrolovatDuplicity"), String.class));
		p.setPickList(PickListFactory.anoNePickList(false));

		setTableColumns(new String[] {"P262_ID", "P265_ID", "P261_AUTOMATICKY"});
	}

	public static ElementPropertyModel getInstance()
	{
		if (instance == null)
		{
			instance = new CiselnaRadaModel();
		}
		return instance;
	}
}
