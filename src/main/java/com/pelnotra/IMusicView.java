package com.pelnotra;

/**
 * A view (the web page's handler) that shows the FM player's state.
 */
public interface IMusicView extends FmPlayListener {
}
