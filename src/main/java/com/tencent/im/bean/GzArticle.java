/*
 * Article entry with title, image and url; type starts at 1.
 */
package com.tencent.im.bean;

public class GzArticle {
	public int type = 1;
	public String title;
    public String image;
    public String url;
}
