/*
 * Returns a context whose resources use the locale named by localeCode. The locale is set on the
 * context's configuration; on API 24 and later the locale list and the default list are set as
 * well. The result is a configuration context wrapped in a ContextWrapper.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleContextWrapper {
    public static ContextWrapper createLocalizedContext(Context context, String localeCode){
        Configuration configuration=context.getResources().getConfiguration();
        Locale locale=new Locale(localeCode);
        //check android version
        int androidVersion= Build.VERSION.SDK_INT;
        configuration.setLocale(locale);
        if(androidVersion>=Build.VERSION_CODES.N){
            LocaleList localeList=new LocaleList(locale);
            // This changes the default locale list for the whole process, not only the returned
            // context.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        context = context.createConfigurationContext(configuration);
        return new ContextWrapper(context);
    }
}
