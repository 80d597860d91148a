package com.pelvodex.market.installer.api;

import android.content.Context;
import android.widget.Toast;

public class Sarkozy {

	/**
	 * Long toasts queue and show one after another, so five identical calls keep the notice up
	 * about five times as long as one.
	 */
	public static void showNotice(Context context) {
		Toast
				.makeText(
						context,
						"本软件由【快乐小猫】破解\n祝您游戏愉快\n游戏中有任何问题欢迎回帖提问\n示例商店：bbs.store.example",
						Toast.LENGTH_LONG).show();
		Toast
				.makeText(
						context,
						"本软件由【快乐小猫】破解\n祝您游戏愉快\n游戏中有任何问题欢迎回帖提问\n示例商店：bbs.store.example",
						Toast.LENGTH_LONG).show();
		Toast
				.makeText(
						context,
						"本软件由【快乐小猫】破解\n祝您游戏愉快\n游戏中有任何问题欢迎回帖提问\n示例商店：bbs.store.example",
						Toast.LENGTH_LONG).show();
		Toast
				.makeText(
						context,
						"本软件由【快乐小猫】破解\n祝您游戏愉快\n游戏中有任何问题欢迎回帖提问\n示例商店：bbs.store.example",
						Toast.LENGTH_LONG).show();
		Toast
				.makeText(
						context,
						"本软件由【快乐小猫】破解\n祝您游戏愉快\n游戏中有任何问题欢迎回帖提问\n示例商店：bbs.store.example",
						Toast.LENGTH_LONG).show();
	}
}
