/*
 * Lets the user pick a delivery post office for an outgoing shipment from one of two asynchronous
 * sources: a delivery-post source fed by the iterator passed in, and a balikovna source. The
 * active source is chosen on every getSource call from the target's shipment code, so changing the
 * code switches lists without a rebuild. performSelection turns the chosen PSC into a
 * PostaABalikomat and stores it as the target's delivery post. getDataForTextField then copies its
 * town and PSC into the form columns. Mouse clicks can be switched off, and managePickListClick
 * does not handle the click.
 */
package cz.solrero.postmistr.pickList;

import cz.solrero.db.DataSource;
import cz.solrero.db.PickList;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.pickList.source.PickListSource;
import cz.solrero.postmistr.pickList.source.PickListSourceAsynchronousMap;
import cz.solrero.postmistr.pickList.source.iterator.BalikovnaIterator;
import cz.solrero.postmistr.pickList.source.iterator.BalikovnaIteratorItem;
import cz.solrero.postmistr.pickList.source.iterator.PSCPostyIterator;
import cz.solrero.postmistr.pickList.source.iterator.PickListItemIterator;
import cz.solrero.postmistr.pickList.source.iterator.PostaPickListItemIterator;
import cz.solrero.postmistr.pickList.view.PickListView;
import cz.solrero.postmistr.pickList.view.PickListViewPopup;
import cz.solrero.postmistr.postaInfo.PostaABalikomat;
import cz.solrero.postmistr.postaInfo.PostaABalikomatAPI;

import java.awt.event.MouseEvent;

public class PostaPickListClick extends ViewablePickListClick implements TargetableViewablePickListClick, ElementListener {
	private OdchoziZasilkaElement targetElement;
	private boolean pickListClickEnabled = true;
	
	private PostaPickListItemIterator iteratorDodacichPost = null;
	private PostaPickListItemIterator iteratorBalikoven = null;
	private PickListSourceAsynchronousMap dodaciPostySource = null;
	private PickListSourceAsynchronousMap balikovnySource = null;
	BalikovnaIterator balikovnaIterator = null;
	
	public PostaPickListClick(PostaPickListItemIterator iteratorDodacichPost) {
		this.iteratorDodacichPost = iteratorDodacichPost;
		// The balikovna iterator is told whether the delivery iterator is a PSCPostyIterator, and
		// it is created before build because build hands it to the second source.
		balikovnaIterator = new BalikovnaIterator(iteratorDodacichPost instanceof PSCPostyIterator);
		build();
		init();
	}

	/*
	 * Sestaveni obou zdroju dat a inicializace predka
	 */
	protected void init() {
		// Both sources are built here, before the parent init, because getSource can return either
		// one.
		dodaciPostySource.build();
		balikovnySource.build();
		super.init();
	}
	
	private void build() {
		// targetElement is still null at this point, so getIterator returns the delivery-post
		// iterator.
		PickListItemIterator itemIterator = getIterator();
		
		dodaciPostySource = new PickListSourceAsynchronousMap();
		dodaciPostySource.setItemIterator(itemIterator);
		
		balikovnySource = new PickListSourceAsynchronousMap();
		balikovnySource.setItemIterator(balikovnaIterator);
		// This object is registered as a listener on the balikovna source only.
		balikovnySource.addListDataListener(this);
		
		// defaultni nastaveni
		setSource(dodaciPostySource);
		
		PickListView view = new PickListViewPopup();
		setView(view);
	}
	
	/**
	 * Vraci odpovidajici iterator. Pro baliky do balikoven vraci iterator balikoven, je-li nastaven,
	 * jinak iterator dodacich post.
	 * @return
	 */
	protected PickListItemIterator getIterator() {
		if (isBalikDoBalikovny() && iteratorBalikoven != null) {
			return iteratorBalikoven;
		}
		return iteratorDodacichPost;
	}
	
	private boolean isBalikDoBalikovny() {
		if (targetElement != null) {
			// Only the target's shipment code decides; with no target, the delivery-post list is
			// used.
			if (PostmistrBasePostAPI.isKodTypuBalikuDoBalikovny(targetElement.getKodZasilky())) {
				return true;
			}
		}
		return false;
	}
	
	public PickListSource getSource() {
		if (isBalikDoBalikovny()) {
			return balikovnySource;
		}
		return super.getSource();
	}
	
	protected Object performSelection(int selectedIndex) {
		
		// The source id is the PSC string; null means the row has no id and nothing changes.
		String selectedRowPSC = (String) getSource().getElementIdAt(selectedIndex);
		if (selectedRowPSC == null) {
			return null;
		}
		
		if (isBalikDoBalikovny()) {
			// For balikovny, the item cached in the iterator supplies both PSC and name, so no API
			// lookup is made. Other shipments resolve the PSC through PostaABalikomatAPI, and an
			// unknown PSC returns null without touching the target.
			BalikovnaIteratorItem item = balikovnaIterator.getItemWithPSC(selectedRowPSC);
			
			PostaABalikomat posta = new PostaABalikomat();
		    posta.setPsc((String) item.getId());
		    posta.setMesto(item.getPosta());
			targetElement.setDodaciPosta(posta);
			return posta;
		}
		// vyhledat postu nebo balikomat odpovidajici zadanemu PSC a prirovnat k ni element
		PostaABalikomat posta = PostaABalikomatAPI.getPostaNeboBalikomat(selectedRowPSC);
		if (posta != null) {
			targetElement.setDodaciPosta(posta);
			return posta;
		}
		return null;
	}
	
	protected void performF6Function(String text) {
	}

	public void setTargetElement(Object targetElement) {
		this.targetElement = (OdchoziZasilkaElement) targetElement;
	}
	
	/**
	 * Maps only the two delivery-post columns, compared case-insensitively: the NAZEV column gets
	 * the town and the PSC column gets the PSC. Every other column goes to the superclass.
	 */
	protected Object getDataForTextField(Object sourceObject, String targetColumnName) {
		if (sourceObject instanceof PostaABalikomat && targetColumnName != null) {
			if ("P000_AD_A001_DODACIPOSTANAZEV".equalsIgnoreCase(targetColumnName)) {
				return ((PostaABalikomat)sourceObject).getMesto();
			}
			if ("P000_AD_A001_DODACIPOSTAPSC".equalsIgnoreCase(targetColumnName)) {
				return ((PostaABalikomat)sourceObject).getPsc();
			}
		}
		return super.getDataForTextField(sourceObject, targetColumnName);
	}
	
	public Object managePickListClick(PickList pl, DataSource dataSource,
			int columnIndex, String currentText) {
		return null;
	}
	
	public boolean isClickManaged() {
		return false;
	}

	public void setPickListClickEnabled(boolean pickListClickEnabled) {
		this.pickListClickEnabled = pickListClickEnabled;
	}

	/**
	 * Klik se zpracuje jen tehdy, je-li pick list povolen.
	 */
	public void mouseClicked(MouseEvent event) {
		// When disabled, the click is dropped before the superclass sees it.
		if (!pickListClickEnabled) {
			return;
		}
		super.mouseClicked(event);
	}
	
	/**
	 * Only prints the shipment code of an outgoing-shipment event; children and executed events
	 * are ignored.
	 */
	public void elementChanged(ElementEvent e) {
		if (e.getElement() instanceof OdchoziZasilkaElement) {
			String kodZasilky = ((OdchoziZasilkaElement)e.getElement()).getKodZasilky();
			System.out.println(kodZasilky);
		}
	}

	public void elementChildrenChanged(ElementEvent e) {
		
	}

	public void elementExecuted(ElementEvent e) {
		
	}
	
}
