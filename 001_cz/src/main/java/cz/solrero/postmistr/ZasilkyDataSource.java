/*
 * Adapts the generic DataSource to shipment rows, adding shipment rules on top of the base checks.
 * A new row is allowed only once the last element is saved to the database, and copying applies
 * the same rule to the source row. Edit, cell and delete permissions are narrowed by asking each
 * row's element: the base answer first, then UserEditableElement, then ZasilkaElement rules.
 * Deleting asks for confirmation here, then deletes through the ElementDataServer and reopens the
 * data.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DataServer;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.UserEditableElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.CustomDialog;

public abstract class ZasilkyDataSource extends DataSource {

	public ZasilkyDataSource(DataServer dataServer) {
		super(dataServer);

		setVysedniKdyzNejdeEditovat(true);
		setAllowsVyplnitHromadne(false);
		setAllowCopy(true);
		setDeleteQuestionEnabled(false); //dotaz na smazani zasilek se zobrazuje v showDeleteQuestion
	}

	@Override
	public int addRow() {
		System.out.println("Pridavani radku");
		// Any other data server kind is refused with -1.
		if (!(getDataServer() instanceof ElementDataServer)) {
			System.err.println("Pridavani radku se nepovedlo. Nemame data server typu ElementDataServer.");
			return -1;
		}
		ElementDataServer elementDataServer = (ElementDataServer) getDataServer();
		// An empty server skips the saved check. With three rows whose last element is not yet in
		// the database, -1 is returned and nothing is added.
		if (elementDataServer.size() != 0) {
			Element lastElement = getLastElement(elementDataServer);
			if(!rowCanAdded(lastElement)){
				return -1;
			}
		}
		return doAddRow();
	}
	
	
	private Element getLastElement(ElementDataServer elementDataServer){
		int realRecordsNumber = elementDataServer.size();
		System.out.println("Skutecny pocet zaznamu v data serveru: " + realRecordsNumber);
		Element lastElement = elementDataServer.getElementAt(realRecordsNumber - 1); // posledni element nemusi byt k dispozici
		if (lastElement == null) {
			// Falls back to the element at the current row; if that is also null, rowCanAdded
			// rejects it because null is not a ZasilkaElement.
			lastElement = elementDataServer.getElementAt(getCurrentRow());
		}
		return lastElement;
	}
	
	private boolean rowCanAdded(Element lastElement){
		if (!(lastElement instanceof ZasilkaElement)) {
			System.err
					.println("Pridavani radku se nepovedlo, protoze naposledy pridavany element neni typu ZasilkaElement.");
			return false;
		}
		ZasilkaElement currentZasilka = (ZasilkaElement) lastElement;
		// An unsaved element blocks both adding after it and copying it.
		if (!currentZasilka.isInDB()) {
			System.err
					.println("Neni mozne pridat dalsi zasilku, protoze predchozi zasilka jeste neni ulozena v DB.");
			return false;
		}
		return true;
	}
	
	private int doAddRow(){
		System.err.println("Pridani radku");
		int rowIndex = super.addRow();
		return rowIndex;
	}
	
	@Override
	public boolean delete() throws Exception {
		return super.delete();
	}

	@Override
	public boolean canDeleteRow(int index) {
		// A row must be editable, then pass the shipment's own delete rule, and last the base
		// rule.
		if (!canEditRow(index)) {
			return false;
		}
		if (getDataServer() instanceof ElementDataServer) {
			ElementDataServer server = (ElementDataServer) getDataServer();
			if (server.getElementAt(index) instanceof ZasilkaElement) {
				ZasilkaElement uee = (ZasilkaElement) server.getElementAt(index);
				boolean delete = uee.canDeleteZasilka();
				if (!delete) {
					return false;
				}
			}
		}
		return super.canDeleteRow(index);
	}

	/**
	 * Zakaze editovat radky odpovidajici zasilkam, ktere nejsou editovatelne.
	 */
	@Override
	public boolean canEditRow(int index) {
		boolean result = super.canEditRow(index);
		// The element is asked only when the base allows editing, so it can narrow the base answer
		// but never widen it.
		if (getDataServer() instanceof ElementDataServer && result) {
			ElementDataServer server = (ElementDataServer) getDataServer();
			if (server.getElementAt(index) instanceof UserEditableElement) {
				UserEditableElement uee = (UserEditableElement) server.getElementAt(index);
				return uee.isElementEditable();
			}
		}
		return result;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		boolean result = super.isCellEditable(rowIndex, columnIndex);
		if (getDataServer() instanceof ElementDataServer && result) {
			ElementDataServer server = (ElementDataServer) getDataServer();
			if (server.getElementAt(rowIndex) instanceof UserEditableElement) {
				UserEditableElement uee = (UserEditableElement) server.getElementAt(rowIndex);
				// Each layer runs only while the result is still true: base, then the element's
				// property check, then the ZasilkaElement check by column name.
				result = uee.isPropertyEditable((ElementProperty) getColumn(columnIndex));
			}
			Element element = server.getElementAt(rowIndex);
			if (element instanceof ZasilkaElement && result) {
				result = ((ZasilkaElement) element).isFieldEditable(getColumn(columnIndex).getColumnName());
			}
		}
		return result;
	}

	@Override
	public boolean delete(int[] oznaceneZaznamy) throws Exception {
		// Nothing selected counts as success and shows no dialog.
		if (oznaceneZaznamy == null || oznaceneZaznamy.length == 0) {
			return true;
		}
		if (getDataServer() instanceof ElementDataServer) {
			boolean doDelete = showDeleteQuestion(oznaceneZaznamy); //zobrazi se dialog pro potvrzeni mazani zasilek
			// Declining returns true, the same as a successful delete.
			if (!doDelete) {
				return true;
			}
			boolean deleteResult = ((ElementDataServer) getDataServer()).delete(oznaceneZaznamy);
			// The last refresh time is reset to -1 and the data reopened after the delete.
			setLastRefreshTime(-1L);
			reopen();
			return deleteResult;
		}
		return super.delete(oznaceneZaznamy);
	}

	public boolean showDeleteQuestion(int[] oznaceneZaznamy) {
		
		if (oznaceneZaznamy.length < 1) {
			return false;
		}
		if(!(getDataServer() instanceof ElementDataServer)){
			return false;
		}
		
		ElementDataServer elementDataServer = ((ElementDataServer) getDataServer());
		// Only the first selected element is named, with the count; for two rows the text gets 2
		// and the first row's toString.
		Element zasilka = elementDataServer.getElementAt(oznaceneZaznamy[0]);
		
		int doDelete = PostmistrDialogFactory.showAnoNe(
				PostmistrI18nMessage.getInstance().getMessageWithParams("ActionsUtils.delete.messages.confirm", new Object[]{ oznaceneZaznamy.length, zasilka.toString() }),
				PostmistrI18nMessage.getInstance().getMessageWithParams("ActionsUtils.delete.messages.confirm.title", new Object[]{ oznaceneZaznamy.length }));
		
		// Only the first dialog option, index 0, confirms; any other return value cancels.
		return (doDelete == 0);
	}
	
	public void copy(int[] rowsIndexes, boolean notifyListeners) {
		for(int i = 0; i < rowsIndexes.length; i++){
			this.copy(rowsIndexes[i], notifyListeners);
		}
		// After all copies, the parent list of the first selected row is refreshed and
		// PodaciCisloDialog.showDialogNextTime is set to true.
		Element zasilka = ((ElementDataServer) getDataServer()).getElementAt(rowsIndexes[0]);
		((ZasilkyElement) zasilka.getParentElement()).refreshMails();
		SPConfigure.getConfig().set("PodaciCisloDialog.showDialogNextTime", true);
		
	}

	/**
	 * Kopiruje zaznamy (smazane stredisko se u kopie zasilky vynecha, jinak by ukladani kopie do databaze selhalo)
	 */
	@Override
	public boolean copy(int rowIndex, boolean notifyListeners) {
		Element zasilka = ((ElementDataServer) getDataServer()).getElementAt(rowIndex);
		Integer strediskoId = null;
		// When the source's stredisko is marked deleted it is cleared on the source element for
		// the time of super.copy, so the copy is made without it.
		if(zasilka instanceof OdchoziZasilkaElement){
			strediskoId = ((OdchoziZasilkaElement)zasilka).getStrediskoId();
			((OdchoziZasilkaElement)zasilka).getId();
			StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
			if(PostmistrAPI.getNastaveniAPI().isStrediskoDeleted(stredisko)){
				((OdchoziZasilkaElement)zasilka).setStredisko(null);
			}
		}
		// The row being copied must itself be in the database; otherwise a message is shown and
		// false returned.
		if(!rowCanAdded(zasilka)){
			CustomDialog.show(PostmistrFrame.getInstance(), PostmistrI18nMessage.getInstance().getMessage("NewZasilkaAction.messages.neniMoznoUlozit"), new String[]{"OK"});
			return false;
		}
		boolean copy = super.copy(rowIndex, notifyListeners);
		// strediskoId is read for every outgoing shipment, so this puts back the same id whether
		// or not it was cleared above.
		if(strediskoId != null){
			((OdchoziZasilkaElement)zasilka).setStredisko(strediskoId); //vrati puvodni zasilce jeji stredisko
		}
		return copy;
	}

}
