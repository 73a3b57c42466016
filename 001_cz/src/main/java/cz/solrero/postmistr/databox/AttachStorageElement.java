/*
 * Property element with no added behaviour; AttachmentElement reads its L004_FILE_BASEDIR as a
 * storage root.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.DefaultPropertyElement;

public class AttachStorageElement extends DefaultPropertyElement {

}
