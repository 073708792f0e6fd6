package com.android.dazhihui.ui.screen.stock;

/**
 * The news of a stock shared in a chat: the news list screen with the extras "url", "type" and
 * "name" of its intent.
 */
public class TeamStockNewsListScreen extends MoreNewsListScreen {
}
