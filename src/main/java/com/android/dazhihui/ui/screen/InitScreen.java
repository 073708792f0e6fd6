package com.android.dazhihui.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.lang.ref.WeakReference;

/**
 * The start screen that the launcher opens once its permission and privacy steps are done: it asks
 * for the tabs' menu configs, shows the start-up page for a moment and then opens MainScreen, handing on the extras and data of the
 * intent that started it (the session to open, a scheme link).
 */
public class InitScreen extends BaseActivity {

    public static final int SCREEN_DELAY = 1000;

    private View mRoot;
    private final OpenMainTask mOpenMain = new OpenMainTask(this);

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.init_layout);
        mRoot = findViewById(R.id.init_layout);
        mRoot.postDelayed(mOpenMain, SCREEN_DELAY);
        // the tabs' menu configs, as the guide pages ask them on a first start
        MenuManager.getInstance().loadMenuConfig(this);
        FaXianMenuManager.getInstance().loadMenuConfig(this);
    }

    @Override
    protected void onDestroy() {
        mRoot.removeCallbacks(mOpenMain);
        super.onDestroy();
    }

    private void openMainScreen() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainScreen.class);
        Intent from = getIntent();
        if (from.getExtras() != null) {
            intent.putExtras(from.getExtras());
        }
        if (from.getData() != null) {
            intent.setData(from.getData());
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Holds the screen weakly, so a pending post does not keep a closed screen alive.
     */
    private static class OpenMainTask implements Runnable {
        private final WeakReference<InitScreen> screenRef;

        OpenMainTask(InitScreen screen) {
            this.screenRef = new WeakReference<InitScreen>(screen);
        }

        @Override
        public void run() {
            InitScreen screen = screenRef.get();
            if (screen != null) {
                screen.openMainScreen();
            }
        }
    }
}
