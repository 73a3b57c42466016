/*
 * Holds a fixed table that maps file extensions to MIME types, filled once in a static block. It
 * also keeps a sorted, case-insensitive set of the same extensions. getMimeType resolves a type,
 * and getExtensions exposes the allowed names as a read-only view.
 */
package cz.solrero.wsds.bo;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * File types that may be attached to a data message: extension (without the dot) to MIME type.
 */
public class MIMEType {

	/**
	 * The map's keys are lower case without a dot, which is the form getMimeType normalises its
	 * input to before lookup.
	 */
	private static final Map<String, String> TYPES = new LinkedHashMap<String, String>();
	/**
	 * Sorting is case-insensitive, so contains("PDF") matches "pdf". nullsFirst lets
	 * contains(null) return false instead of throwing a NullPointerException.
	 */
	private static final Set<String> EXTENSIONS = new TreeSet<String>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));

	static {
		String[][] types = {
			{"pdf", "application/pdf"}, {"xml", "application/xml"}, {"fo", "application/vnd.software602.filler.form+xml"},
			{"zfo", "application/vnd.software602.filler.form-xml-zip"}, {"html", "text/html"}, {"htm", "text/html"},
			{"odt", "application/vnd.oasis.opendocument.text"}, {"ods", "application/vnd.oasis.opendocument.spreadsheet"},
			{"odp", "application/vnd.oasis.opendocument.presentation"}, {"txt", "text/plain"}, {"rtf", "application/rtf"},
			{"doc", "application/msword"}, {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
			{"xls", "application/vnd.ms-excel"}, {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
			{"ppt", "application/vnd.ms-powerpoint"}, {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
			{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"jfif", "image/jpeg"}, {"png", "image/png"}, {"tif", "image/tiff"},
			{"tiff", "image/tiff"}, {"gif", "image/gif"}, {"mpeg", "video/mpeg"}, {"mpg", "video/mpeg"}, {"mp2", "audio/mpeg"},
			{"mp3", "audio/mpeg"}, {"wav", "audio/wav"}, {"isdoc", "text/isdoc"}, {"isdocx", "text/isdocx"},
			{"edi", "application/edifact"}, {"dwg", "image/vnd.dwg"}, {"shp", "application/octet-stream"},
			{"dbf", "application/octet-stream"}, {"shx", "application/octet-stream"}, {"prj", "application/octet-stream"},
			{"qix", "application/octet-stream"}, {"sbn", "application/octet-stream"}, {"sbx", "application/octet-stream"},
			{"dgn", "application/octet-stream"}, {"gml", "application/xml"}, {"gfs", "application/xml"}, {"xsd", "application/xml"},
			{"p7m", "application/pkcs7-mime"}, {"p7s", "application/pkcs7-signature"}, {"p7f", "application/pkcs7-signature"},
			{"cer", "application/pkix-cert"}, {"crt", "application/pkix-cert"}, {"der", "application/pkix-cert"},
			{"pem", "application/x-pem-file"}, {"tsr", "application/timestamp-reply"}, {"zip", "application/zip"},
		};
		// Each pair goes into both collections, so the map and the set always hold the same
		// extensions. A repeated extension would keep the later MIME type in the map and only one
		// entry in the set.
		for (String[] type : types) {
			TYPES.put(type[0], type[1]);
			EXTENSIONS.add(type[0]);
		}
	}

	/**
	 * MIME type for an extension (with or without the dot, any case); application/octet-stream
	 * when the extension is unknown or null.
	 */
	public static String getMimeType(String extension) {
		if (extension != null) {
			// The input is trimmed, lower-cased, and has one leading dot removed. For example, "
			// .PDF" becomes "pdf" and yields application/pdf. However, "..pdf" becomes ".pdf",
			// finds nothing, and falls back to the default.
			String type = TYPES.get(extension.trim().toLowerCase().replaceFirst("^\\.", ""));
			if (type != null) {
				return type;
			}
		}
		// Several listed extensions, such as shp and dbf, also map to application/octet-stream.
		// This method therefore cannot tell a known binary type from an unknown one; use
		// getExtensions() to check whether an extension is allowed.
		return "application/octet-stream";
	}

	/**
	 * The allowed extensions; contains() ignores case and is false for null.
	 */
	public static Set<String> getExtensions() {
		// The caller gets a read-only view of the live set, not a copy. Iteration follows the
		// case-insensitive alphabetical order of the TreeSet.
		return Collections.unmodifiableSet(EXTENSIONS);
	}
}
