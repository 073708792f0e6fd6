/*
 * Declares a single accessor for an Android Context.
 */
package com.ralviro.sdk.core.aidlservice.interf;

import android.content.Context;

public interface IBoxServiceCore {

    Context getContext();
}
