package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

/**
 * Vyjimka signalizujici chybejici sablonu exportu.
 */
@SuppressWarnings("serial")
public class AutomatickeZpracovaniNoExportTemplateException extends Exception {
}
