/*
 * Handles the date chosen on the personal settings screen. A year later than the activity
 * calendar's year is rejected with a toast and nothing is saved. Otherwise the age is shown, the
 * year is stored, and uploadStep 7 is set before uploadProfile, which is the value ProfileSaveTask
 * reads to send and store the birthday.
 */
package cn.zalbevex.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;

final class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {
  final PersonalSetActivity activity;

  BirthdayPickerListener(PersonalSetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDateSet(DatePicker dp, int year, int month, int day) {
    if (year > activity.calendar.get(Calendar.YEAR)) {
      Toast.makeText(activity, "年份选择不科学", Toast.LENGTH_LONG).show();
    } else {
      int today = activity.calendar.get(Calendar.YEAR);
      // Age counts whole years only, ignoring month and day: a picked year 30 below the calendar
      // year shows 30.
      int age_ = today - year;
      activity.birthYear = String.valueOf(year);
      activity.ageText.setText(String.valueOf(age_));
      activity.ageText.setVisibility(View.VISIBLE);
      activity.uploadStep = 7;
      activity.uploadProfile();
    }
  }

}
