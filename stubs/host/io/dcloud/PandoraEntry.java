package io.dcloud;

import android.app.Activity;

/**
 * Stand-in for the DCloud HTML5+ host's entry activity (the host runtime is not served). In the real host
 * it loads the web app; here it is a plain screen that the launcher can start.
 */
public class PandoraEntry extends Activity {
}
