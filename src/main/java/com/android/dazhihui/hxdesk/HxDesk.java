/*
 * A home-screen widget whose eight click areas each start DeskService with a different FLAG_DESK
 * value from 1 to 8. On every update it builds one start intent and one PendingIntent per button,
 * binds them to the layout's click targets, and pushes the same view to every widget id it was
 * given. DeskService then decides which screen each flag opens.
 */
package com.android.dazhihui.hxdesk;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.android.dazhihui.R;

// 桌面快捷方式
public class HxDesk extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// 获取应用包名称
		String pack_name = context.getPackageName();
		// 根据应用包名称获取远程view对象
		RemoteViews remoteViews = new RemoteViews(pack_name,
				R.layout.layout_widget_icon);
		// 创建intent和pending对象
		Intent[] intents = new Intent[8];
		// Each PendingIntent gets its own request code, j + 1. Intents that differ only in their
		// extras are treated as the same PendingIntent, so a shared code would make all buttons
		// carry one flag.
		PendingIntent[] pendings = new PendingIntent[8];
		// 8个按钮，DeskService功能标识为 i + 1
		for (int j = 0; j < 8; j++) {
			// 此处 PendingIntent方法是把我们需启动应用程序意图（如启动activty, 启动service等）封装后,
			// 再通过调用另一方法传递给外部系统程序
			intents[j] = new Intent(context,
					DeskService.class);
			// 设置DeskService功能标识
			Bundle bundle = new Bundle();
			// Values 1 to 8 match the cases in DeskService's switch.
			bundle.putInt("FLAG_DESK", j + 1);
			intents[j].putExtras(bundle);
			pendings[j] = PendingIntent.getService(
					context, j + 1, intents[j], j);
		}
		// 为每个按钮设置点击事件
		remoteViews.setOnClickPendingIntent(R.id.ll_ll1, pendings[0]);
		remoteViews.setOnClickPendingIntent(R.id.ll_ll2, pendings[1]);
		remoteViews.setOnClickPendingIntent(R.id.ll_ll3, pendings[2]);
		remoteViews.setOnClickPendingIntent(R.id.ll_ll4, pendings[3]);
		remoteViews.setOnClickPendingIntent(R.id.ll_ll21, pendings[4]);
		remoteViews.setOnClickPendingIntent(R.id.ll_ll22, pendings[5]);
		remoteViews.setOnClickPendingIntent(R.id.ll_ll23, pendings[6]);
		remoteViews.setOnClickPendingIntent(R.id.ll_ll24, pendings[7]);

		// 更新Widget的view
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
