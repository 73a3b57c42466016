/*
 * Builds the modal properties dialog for an incoming data message, with four tabbed forms, and
 * keeps the message's extra registry info in step with the database. When the dialog is set up
 * with an IncomingMessageElement, the tab container looks up the info by message id and fills the
 * registry form. On save it first applies all tab forms. It then builds an info element from the
 * registry form and stores it through IncomingMessageInfoService. The info field is the state
 * shared between the two steps: it decides whether saving updates an existing row or inserts a new
 * one.
 */
package cz.solrero.postmistr.databox.incoming;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.databox.IncomingMessageElement;
import cz.solrero.postmistr.databox.info.IncomingMessageInfoElement;
import cz.solrero.postmistr.databox.info.IncomingMessageInfoEntity;
import cz.solrero.postmistr.databox.info.IncomingMessageInfoService;
import cz.solrero.postmistr.databox.ui.AdditionalInfoMessagePreviewForm;
import cz.solrero.postmistr.databox.ui.GeneralInfoMessagePreviewForm;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

public class IncomingMessageFormDialog extends ElementFormDialog {

    /**
     * Tab container whose overridden apply and setup carry the logic that saves and loads the info
     * record.
     */
    private TabbedFormExplorerVisual tabs = null;

    private IncomingMessageRegistryDialogForm registryForm;

    /**
     * Info record last loaded for, or saved with, the current message; while it is null, the next
     * save inserts a new row.
     */
    private IncomingMessageInfoElement info;
    public IncomingMessageFormDialog() {
        this(null);
    }

    public IncomingMessageFormDialog(String prefix) {
        super(PostmistrFrame.getInstance(), "imsamingMessageFormDialog", "properties");
        setModal(true);


        registryForm = new IncomingMessageRegistryDialogForm();

        tabs = new TabbedFormExplorerVisual(new FormExplorerVisual[]{
                    new GeneralInfoMessagePreviewForm(),
                    new AdditionalInfoMessagePreviewForm(),
                    registryForm,
                    new IncomingMessageEventsDialogForm()
                }) {

            @Override
            public boolean apply() throws Exception {

                super.apply();


                // ukladani jednotlivych formularu
                if (!super.apply()) {
                    return false;
                }

                if (getElement() instanceof IncomingMessageElement) {

                    System.out.println("Ukladani dodatecnych informaci o dat. zprave.");


                    IncomingMessageElement message = (IncomingMessageElement) getElement();

                    //  vyber objektu pro ulozeni dodatecnych informaci o zprave

                    // objekt sestaveny z formulare, ktery bude ulozen
                    IncomingMessageInfoElement info = registryForm.getInfoElement();

                    if (IncomingMessageFormDialog.this.info != null) {
                        System.out.println("K datove zprave uz existuji dodatecne informace - bude se pouze upravovat.");
                        // Copying the known id makes saveOrUpdate update that row; without it,
                        // every save would insert another row for the same message.
                        info.set(IncomingMessageInfoEntity.L035_ID, IncomingMessageFormDialog.this.info.geti(IncomingMessageInfoEntity.L035_ID));
                    } else {
                        System.out.println("K datove zprave jeste neexistuji dodatecne informace - bude se vytvaret novy zaznam v DB.");
                    }

                    // pridani dodatecnych informaci k datove zprave
                    info.set(IncomingMessageInfoEntity.L035_L005_ID, message.getId());


                    // ulozeni dodatecnych informaci k datove zprave
                    IncomingMessageInfoService service = new IncomingMessageInfoService();
                    System.out.println("Ulozeni dodatecnych informaci o datove zprave.");
                    service.saveOrUpdate(info);
                    // The saved element becomes the source of the id for the next save made from
                    // this dialog.
                    IncomingMessageFormDialog.this.info = info;
                }
                return true;
            }

            @Override
            public void setup(Element element) {
                super.setup(element);

                //  nacitani dat do editacniho dialogu
                if (getElement() instanceof IncomingMessageElement) {
                    System.out.println("Nacitani dodatecnych informaci o prichozi datove zprave, ktere se zobrazi v dialogu.");

                    IncomingMessageElement message = (IncomingMessageElement) getElement();

                    try {
                        IncomingMessageInfoService service = new IncomingMessageInfoService();
                        // The service returns the first matching row, or null when none exists.
                        IncomingMessageInfoElement info = service.infoByMessageId(message.getId());

                        if (info != null) {
                            System.out.println("Dodatecne informace k datove zprave byly nalezeny.");
                            IncomingMessageFormDialog.this.info = info;
                            registryForm.setInfoElement(info);
                        } else {
                            System.out.println("Zadne dodatecne informace k datove zprave nebyly nalezeny.");
                        }
                    } catch (Exception e) {
                        // A lookup failure is reported but not rethrown, so the dialog still
                        // opens, with the registry form left as it was.
                        e.printStackTrace();;
                        PostmistrDialogFactory.error("Chyba pri nacitani dodatecnych informaci o datove zprave.");
                    }

                }
            }
        };

        setActions(getSaveCancelActions());

        setSize(400, 415);

        setForm(tabs);
        tabs.setDeferredSetup(false);

    }



}
