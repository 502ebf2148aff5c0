package lt.renbevan.picker.utils;

import java.util.Locale;

/**
 * Picks the translated asset folder (html-en, html-lt) for the current language.
 */
public class TranslationUtils {

    /**
     * @return "lt" when the default locale is Lithuanian, otherwise "en"
     */
    public static String getTranslatedAssetLanguage() {
        if ("lt".equals(Locale.getDefault().getLanguage())) {
            return "lt";
        }
        return "en";
    }
}
