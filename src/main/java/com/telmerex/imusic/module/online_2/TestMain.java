/*
 * Test launcher activity that builds a SearchMain view module and uses the view it returns, made
 * with this activity, as the whole screen content.
 */
package com.telmerex.imusic.module.online_2;

import android.app.Activity;
import android.os.Bundle;

import com.telmerex.imusic.module.online_2.view.search.SearchMain;
import com.telmerex.module.IViewModule;

public class TestMain extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        IViewModule viewModule = new SearchMain();
        setContentView(viewModule.getView(this));
    }

}
