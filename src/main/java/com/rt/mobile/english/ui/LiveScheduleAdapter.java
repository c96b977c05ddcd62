/*
 * List adapter for a channel's live schedule that hides programmes already finished and highlights
 * the one on air. On the first getCount call it counts the leading entries to skip, and getItem
 * offsets every position by that count, so the list starts at the current programme. getView
 * inflates or reuses a row, fills in time and title, and gives the live style to the first row it
 * renders. The view id doubles as a marker, FRAME_ID for a plain row and FIRST_VISIBLE_ITEM for
 * the live one, and decides whether a recycled view may be reused. Schedule times are UTC strings
 * in yyyyMMdd'T'HHmmss form.
 */
package com.rt.mobile.english.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.channels.ScheduleItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class LiveScheduleAdapter extends BaseAdapter {
	private String TAG = "LiveScheduleAdapter";
	private int FRAME_ID = 1;
	private int FIRST_VISIBLE_ITEM = 2;
    /**
     * The position that got the live styling; when that same position is rendered again, it takes
     * the live branch again.
     */
    private int firstVisibleItemPosition = 0;
	private int itemHeight = 0;
	/**
	 * False until the first getView call, so the first row ever rendered gets the live style
	 * whatever its position.
	 */
	private boolean liveWasShown = false;
    private int previousProgramsCount = 0;
    /**
     * The skip count is computed only once per adapter, so programmes that end later are not
     * dropped until a new adapter is built.
     */
    private boolean calculated = false;

	private final LayoutInflater inflater;
	private final List<ScheduleItem> data;
	private Context act;

	public LiveScheduleAdapter(Context activity, List<ScheduleItem> data) {
		this.data = data;
		inflater = LayoutInflater.from(activity);
		act = activity;
	}

	@Override
	public int getCount() {
        if (!calculated) {
            calculatePreviousProgramsCount();
        }
        // Shows only the entries left after the skipped ones; a null list counts as empty.
        return data != null ? data.size() - previousProgramsCount : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(previousProgramsCount + position);
    }

    // Skips programs that have already finished, leaving the one currently on air first.
    private void calculatePreviousProgramsCount() {
        ScheduleItem nextItem = null;
        if (null == data) {
            return;
        }
        // Each pass looks at the entry after the current count and stops once that entry's start
        // is still in the future. Example with starts 10:00, 11:00, 12:00 at 11:30: 11:00 has
        // passed, so the count becomes 1; then 12:00 is in the future, so the loop stops at 2.
        do {
            Log.d(Utils.getMethodName(), "previousProgramsCount = " + previousProgramsCount + ", data.size() = " + data.size());
            if (previousProgramsCount + 1 < data.size()) {
                nextItem = data.get(previousProgramsCount + 1);
            } else {
                nextItem = null;
            }
            previousProgramsCount++;
        } while (nextItem != null && !mustShown(nextItem.getDate()));
        // The loop always steps one past the programme on air, and this step undoes it. In the
        // example above the count ends at 1, so the list starts at 11:00. If every programme has
        // started, only the last remains; an empty list ends at 0.
        previousProgramsCount--;
        // Tells the attached list that the item count changed, since the offset is set while
        // getCount is running.
        notifyDataSetChanged();
        calculated = true;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ScheduleItem item = (ScheduleItem) getItem(position);

		ViewHolder holder = new ViewHolder();
		// Only views marked FRAME_ID are reused; a view marked as the live row is inflated afresh,
		// so its green background and bold fonts are not carried over to a plain position.
		if (convertView != null && convertView.getId() == FRAME_ID) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.live_schedule_raw, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.live = (TextView) convertView.findViewById(R.id.live);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.schedule_raw);
			convertView.setTag(holder);
			// Top and bottom padding both come from schedule_margins_vertical, and the same
			// dimension feeds the height estimate below.
			convertView.setPadding(0, (int) act.getResources().getDimension(R.dimen.schedule_margins_vertical), 0, (int) act.getResources().getDimension(R.dimen.schedule_margins_vertical));
			if (itemHeight == 0) {
				// Height is twice the vertical margin plus the title text size plus 5 px (6 px for
				// the ES edition). For example, an 8 px margin and 16 px text give 37 px.
				itemHeight = (int) (act.getResources().getDimension(R.dimen.schedule_margins_vertical) * 2)+ (int)holder.title.getTextSize() + 5;
				if (Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.ES) {
                    itemHeight = (int) (act.getResources().getDimension(R.dimen.schedule_margins_vertical) * 2) + (int) holder.title.getTextSize() + 6;
                }
			}
		}
		holder.time.setText(getLocalTime(item.getDate()));
		holder.title.setText(item.getTitle());
		// A row is plain only when the live row has already been shown, this view is not the live
		// view, and the position is not the live position; anything else takes the live branch.
		if (liveWasShown && (convertView.getId() != FIRST_VISIBLE_ITEM) && position != firstVisibleItemPosition) {
			holder.time.setTypeface(Typefaces.get(act, "Roboto-Regular.ttf"));
			holder.live.setTypeface(Typefaces.get(act, "Roboto-Regular.ttf"));
			holder.title.setTypeface(Typefaces.get(act, "Roboto-Regular.ttf"));
			holder.live.setVisibility(View.GONE);
			convertView.setId(FRAME_ID);
		} else {

			holder.live.setVisibility(View.VISIBLE);

			// Records that the live row exists and where it is, which sends later rows to the
			// plain branch.
			liveWasShown = true;
			convertView.setId(FIRST_VISIBLE_ITEM);
			firstVisibleItemPosition = position;
 			Log.d(TAG, "holder.rl = " + holder.rl);
			holder.rl.setBackgroundColor(act.getResources().getColor(R.color.button));
			holder.time.setTypeface(Typefaces.get(act, "Roboto-Medium.ttf"), Typeface.BOLD);
			holder.live.setTypeface(Typefaces.get(act, "Roboto-Medium.ttf"), Typeface.BOLD);
			holder.title.setTypeface(Typefaces.get(act, "Roboto-Medium.ttf"), Typeface.BOLD);
			holder.time.setTextColor(act.getResources().getColor(R.color.green));
			holder.title.setTextColor(act.getResources().getColor(R.color.green));
		}
		return convertView;
	}

	private String getLocalTime(String time) {
		// Parses the UTC time and formats it as HH:mm in the device's default time zone; for
		// example, "20150101T180000" becomes "21:00" on a UTC+3 device. An unparseable time gives
		// "".
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
		inputFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
		Date date  = null;
		String outputText;
		try {
			date = inputFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		outputText = date != null ? outputFormat.format(date) : "";
		return outputText;
	}

	private boolean mustShown(String time) {
		SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        TimeFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		boolean show = false;
		Date scheduleTime = null;
		try {
			scheduleTime = TimeFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// True only when the time parsed and is strictly later than now; an unparseable time
		// counts as already started, so the skip loop moves past it.
		if (scheduleTime != null && System.currentTimeMillis() < scheduleTime.getTime()) {
			show = true;
		}
		return show;
	}

	private static class ViewHolder {
		TextView time;
		TextView title;
		TextView live;
		RelativeLayout rl;
	}

}
