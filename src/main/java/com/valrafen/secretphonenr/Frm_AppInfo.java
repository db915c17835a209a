/*
 * Info screen showing the app name with Cls_GlobalProp.sVersione. Both buttons close it; the
 * pro-version button first sets Cls_GlobalProp.m_RequestPROVersion, leaving the request in that
 * shared flag for other code to read.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Frm_AppInfo  extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why it is called first; Android throws if a
        // window feature is requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.frm_appinfo);

        TextView oLbl = (TextView) this.findViewById(R.id.lblTitle_frmInfo);
        // sVersione is read once at creation; if it is still "", the title ends in "(v)".
        oLbl.setText(this.getResources().getString(R.string.app_name) + " (v" + Cls_GlobalProp.sVersione + ")" );

        Button btOk = (Button) this.findViewById(R.id.btOk_frmInfo);
        btOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View oBt) {
                Frm_AppInfo.this.finish();
            }
        });

        Button btProVersion = (Button) this.findViewById(R.id.btProVersion_frmInfo);
        btProVersion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View oBt) {

                Cls_GlobalProp.m_RequestPROVersion = true;
                Frm_AppInfo.this.finish();
            }
        });
    }
}
