package com.selsavel.chunghop;

import com.selsavel.chunghop.global.AppSets;

/** The terms of use web page, opened from registration. */
public class AgreeTCActivity extends AboutUsActivity {

    @Override
    protected String getUrl() {
        return AppSets.isChinese ? AppSets.Term_Dis_URL : AppSets.Term_Dis_URL_EN;
    }
}
