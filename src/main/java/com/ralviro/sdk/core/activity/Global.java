/*
 * Static slot holding the TransData passed to and from the preview screen.
 */
package com.ralviro.sdk.core.activity;

public class Global {
    public static GalleryPreviewChooseActivity.TransData trans;
}
