/*
 * Reads an XML response for an export to AZ and writes its results onto outgoing shipments. parse
 * sets up a Commons Digester so that each response/article element becomes an ExportDoAZAnswer
 * filled from its child elements, and the nested ZasilkaRule handles every finished article. An
 * article whose code is "1" only shows its error text in a dialog. For other articles the rule
 * finds today's outgoing shipment with the article's reference number and saves one BarCode record
 * per barcode, linked to that shipment's id. It also sets the order number, sorting code, shipment
 * type, delivery price and the exported state on that shipment.
 */
package cz.solrero.postmistr.intime.info;

import cz.solrero.postmistr.BarCode;
import cz.solrero.postmistr.BarCodeDAO;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.dao.TypZasilkyDAO;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ExtendedBaseRules;
import org.apache.commons.digester.Rule;
import org.xml.sax.SAXException;

public class ExportDoAZSource
{
	/**
	 * Outgoing shipments element that parse hands to the article rule, so set it before calling
	 * parse.
	 */
	private OdchoziZasilkyElement zasilkyElement = null;

	public ExportDoAZSource()
	{
	}

	/**
	 * Parses the file synchronously. IO and SAX errors are printed and swallowed, so the method
	 * returns normally and articles handled before the error keep their effects.
	 */
	public void parse(File intTimeXml)
	{
		Digester digester = new Digester();
		digester.setRules(new ExtendedBaseRules());

		// Initialize the parser
		digester.setValidating(false);

		// A fresh answer bean is pushed for each article and popped at its end. The text of each
		// child element is copied into the named bean property when that child closes, so every
		// field is set before the article's own end event.
		digester.addObjectCreate("response/article", ExportDoAZAnswer.class);
		digester.addBeanPropertySetter("response/article/order_number","orderNumber");
		digester.addBeanPropertySetter("response/article/reference_number","referenceNumber");
		digester.addBeanPropertySetter("response/article/barcode","barCode");
		digester.addBeanPropertySetter("response/article/sorting_code","sortingCode");
		digester.addBeanPropertySetter("response/article/product_name","productName");
		digester.addBeanPropertySetter("response/article/delivery_price","deliveryPrice");
		digester.addBeanPropertySetter("response/article/error","error");
		digester.addBeanPropertySetter("response/article/code","code");
		// Registered after the object-create rule on the same pattern. Digester calls end methods
		// in reverse order of registration, so ZasilkaRule.end runs while the answer is still on
		// top of the stack.
		ZasilkaRule zasRule = new ZasilkaRule();
		zasRule.setDefaultElement(this.zasilkyElement);
		digester.addRule("response/article", zasRule);

		try
		{
			digester.parse(intTimeXml);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Digester rule that acts once per closed article element, using the answer bean on top of the
	 * stack.
	 */
	private static class ZasilkaRule extends Rule
	{

		public OdchoziZasilkyElement zasilkyElement = null;

		public ZasilkaRule()
		{
		}

		public void setDefaultElement(OdchoziZasilkyElement zasilkyElement)
		{
			this.zasilkyElement = zasilkyElement;
		}

		public OdchoziZasilkyElement getDefaultElement()
		{
			return zasilkyElement;
		}


		/**
		 * Code "1" marks a failed article and only reports its error; any other code is handled as
		 * a success.
		 */
		public void end()
		{
			ExportDoAZAnswer zasilka = (ExportDoAZAnswer) digester.peek();

			if (zasilka.getCode().equals("1"))
			{
				PostmistrDialogFactory.show(zasilka.getError());
			}
			else
			{
				//Vybere z db odchoziho zasilku na zaklade referencniho cisla
				List<ZasilkaElement> odchoziZasilkyList = PostmistrAPI
					.getOdchoziZasilkaAPI().getZasilkyBySpecificAttribut(
						OdchoziZasilkaModel.KEY_REFERENCNI_CISLO,
						zasilka.getReferenceNumber());
				//referncni cisla mozou byt rovnake
				OdchoziZasilkaElement odchoziZasilkaElement = null;
				//overenie ze je potrebna odchozia zasielka z dnesneho dna
				Date dateNow = DateUtil.getDateNow();
				// Several shipments can share a reference number; the last one dated today wins,
				// and if none is dated today the article is skipped.
				for (int i = 0; i < odchoziZasilkyList.size(); i++)
				{
					if (DateUtil.equalsDate(dateNow, (Date)odchoziZasilkyList.get(i).
											getDatum()))
					{

						odchoziZasilkaElement = (OdchoziZasilkaElement)
						odchoziZasilkyList.get(i);
					}
				}
				// If no shipment from today has this reference number, the article is dropped
				// without saving barcodes or reporting anything.
				if (odchoziZasilkaElement == null)
				{
					return;
				}
				//Pridanie carovych kodov
				List<String> barCodes = zasilka.getBarCodes();
				for (int i = 0; i < barCodes.size(); i++)
				{
					BarCode barCodeElement = new BarCode();
					// Each barcode becomes its own BarCode record tied to the matched shipment's
					// id and is saved through BarCodeDAO.saveOrUpdate.
					barCodeElement.setIdZasilky( (Integer) odchoziZasilkaElement.
						getId());
					barCodeElement.setBarCode(barCodes.get(i));
					BarCodeDAO barCodeDAO = new BarCodeDAO();

					//vytahnutie poctu kusov z caroveho kodu
					String[] numberOfColli = barCodes.get(i).split("\\*");
					// The piece count is read only when the barcode holds exactly one asterisk,
					// and then the first three characters after it are parsed as an integer. For
					// example, "AB12*003X" splits into "AB12" and "003X" and gives a colli of 3. A
					// barcode with no asterisk, or with more than one, keeps the default colli.
					if (numberOfColli.length==2){
						String numberOfColliString = numberOfColli[1].substring(0,3);
						barCodeElement.setColli(Integer.parseInt(numberOfColliString));
					}

					barCodeDAO.saveOrUpdate(barCodeElement);
				}
				odchoziZasilkaElement.setOrderNumber(zasilka.getOrderNumber());
				odchoziZasilkaElement.setSortingCode(zasilka.getSortingCode());
				//vytiahnutie Id typu zasielky
				Integer productNameId = null;
				TypZasilkyDAO typZasilkyDAO = new TypZasilkyDAO();
				// Looks up the shipment type by the product name text, and the returned id, not
				// the name, is stored as the shipment's type.
				productNameId = typZasilkyDAO.getIdZasilkyByNazev(zasilka.
					getProductName());
				odchoziZasilkaElement.setTypZasilky(productNameId);

				// The delivery price goes straight into the P000_CASTKA property, as read from the
				// answer bean.
				odchoziZasilkaElement.set(
					"P000_CASTKA", zasilka.getDeliveryPrice());

				//vyexportovane
				StavZasilky vyexportovana = StavZasilkyAPI.getStavZasilkyByNameAndType
				("Vyexportováno do AZ", StavZasilky.TYPE_ODCHOZI_POSTA);
				// The state is looked up by its exact name together with the outgoing-post type,
				// so a state record with exactly this name must exist.
				odchoziZasilkaElement.setStavZasilky(vyexportovana);



			}
		}
	}

	/** Setter for property zasilkyElement.
	 *@param zasilkyElement New value of property zasilkyElement.
	 *
	 */
	public void setZasilkyElement(OdchoziZasilkyElement zasilkyElement)
	{
		this.zasilkyElement = zasilkyElement;
	}

	/** Getter for property zasilkyElement.
	 *@return Value of property zasilkyElement.
	 *
	 */
	public OdchoziZasilkyElement getZasilkyElement()
	{
		return zasilkyElement;
	}
    }
