/*
 * Shows a date picker dialog cut down to year and month: it uses the Holo light theme, hides the
 * platform picker's day column found by its system id, and keeps the title on the chosen year and
 * month. It also holds two date formatting helpers.
 */
package com.norlemex.ly.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 只选年月的日期对话框：滚轮式DatePicker，隐藏“日”
 */
public class MonPickerDialog extends DatePickerDialog {

	@SuppressWarnings("deprecation")
	public MonPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		// Holo主题下DatePicker是滚轮式，才能单独隐藏“日”
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
		// If the platform has no view with that id, the lookup gives null and the day column stays
		// visible.
		View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
		// Months are 0-based, so monthOfYear 0 shows as 1月.
		setTitle(year + "年" + (monthOfYear + 1) + "月");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setTitle(year + "年" + (month + 1) + "月");
	}

	/** 按格式解析日期，解析不了时为当前时间 */
	public static Date strToDate(String style, String date) {
		try {
			// A new SimpleDateFormat per call means no formatter is shared between threads; an
			// invalid pattern throws IllegalArgumentException, which is not caught here.
			return new SimpleDateFormat(style).parse(date);
		} catch (ParseException e) {
			return new Date();
		}
	}

	/** 按格式输出日历的时间 */
	public static String clanderTodatetime(Calendar calendar, String style) {
		return new SimpleDateFormat(style).format(calendar.getTime());
	}
}
