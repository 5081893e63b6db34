/*
 * Application entry point that starts TCAgent analytics with uncaught exception reporting, then
 * loads the saved language into Constants.languageType so language-dependent lookups see it.
 */
package com.pingan.investor.common;

import android.content.Context;

import com.pingan.common.tools.AbsInitApplication;
import com.pingan.investor.util.LanguageSharedPreferences;
import com.tendcloud.tenddata.TCAgent;

public class MyApplication extends AbsInitApplication {


    @Override
    public void onCreate() {
    	super.onCreate();
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
        
        initLanguage(this);
    }

    /**
     * 初始化语言文件
     */
    private void initLanguage(Context context){
    	Constants.languageType = LanguageSharedPreferences.getLanguageType(context);
    }
}
