/*
 * Opens the weather detail from 天气 on home and checks the current conditions, the three-day
 * outlook and the advice lines. It then opens the 15-day screen and counts the entries held by its
 * chart view.
 */
package com.quadalio.zongheng.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.weather.Weather15DayActivity;
import com.quadalio.zongheng.activity.weather.WeatherDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WeatherTest extends AppTestBase {

	@Test
	public void changzhouWeatherAndThe15DayForecast() throws Exception {
		final MainActivity main = startApp();
		waitFor(() -> visibleTexts(main).contains("天气"));
		clickText(main, "天气");
		final WeatherDetailActivity weather = next(main, WeatherDetailActivity.class);
		waitFor(() -> visibleTexts(weather).contains("常州"));
		List<String> texts = visibleTexts(weather);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("常州", "12℃", "多云", "东北风", "3级",
				"今天", "明天", "小雨", "后天", "晴", "早晚温差大，注意添衣", "建议穿棉衣、夹克")));

		screenshot(weather, "weather_detail");
		weather.findViewById(R.id.tv_see_15_day).performClick();
		Weather15DayActivity days = next(weather, Weather15DayActivity.class);
		// The chart view's private mData field is read by reflection, so renaming that field
		// breaks this test; it must hold exactly 15 entries.
		java.lang.reflect.Field data = days.findViewById(R.id.weather15DayView).getClass().getDeclaredField("mData");
		data.setAccessible(true);
		List<?> shown = (List<?>) data.get(days.findViewById(R.id.weather15DayView));
		assertEquals(15, shown.size());
	}
}
