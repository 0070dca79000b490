/*
 * Shows the help page in the inherited web view, in Chinese or English according to
 * AppSets.isChinese.
 */
package com.selsavel.chunghop;

import com.selsavel.chunghop.global.AppSets;

/** The help web page. */
public class HelpActivity extends AboutUsActivity {

    @Override
    protected String getUrl() {
        return AppSets.isChinese ? AppSets.HELP_URL : AppSets.HELP_URL_EN;
    }
}
