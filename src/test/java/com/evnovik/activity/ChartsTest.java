/*
 * Writes manager feedback and registration records straight into the database, signs in as a site
 * manager and reads the chart screens back. Bar values come through the chart library's data sets
 * and axis formatter, line points through the graph's series, and empty states through toasts,
 * visibility and the text the chart draws. Each report opens from the chart menu, so a test that
 * needs two reports reuses one menu activity.
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Spinner;

import com.evnovik.AppFixture;
import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;

import java.util.Iterator;

public class ChartsTest extends AppFixture {
    /** A feedback record where SMFeedbackActivity writes it: manager_feedback/<date>/<project>/<id>. */
    static void feedback(String project, String id, String manager, long millis) {
        // The elapsed time is a Long in milliseconds. The minutes chart shows whole minutes:
        // 300000 plus 420000 ms for one manager makes 12, 420000 makes 7 and 180000 makes 3.
        put("manager_feedback/" + TODAY + "/" + project + "/" + id, map(AppConstants.managerNameKey, manager,
                AppConstants.customerNameKey, "Customer " + id, AppConstants.elapsedTimeKey, millis,
                AppConstants.dateKey, TODAY, AppConstants.projectNameKey, project));
    }

    /** A registration where the desk writes it: users/<date>/<project>/<id>. */
    static void user(String date, String project, String token, String method, String timestamp) {
        // The key -k_<token> keeps the same token on different days or projects apart. A null
        // visit_method is left out of the stored record, and the site-visit chart counts such a
        // record as a first visit.
        put("users/" + date + "/" + project + "/-k_" + token, map("token", token, "visittype", "---",
                "visit_method", method, "timestamp", timestamp));
    }

    static Activity menu() {
        // The home screen the login opens is discarded; the chart menu is started directly once
        // the session is stored.
        login("sitemanager1");
        return start(ChartMainActivity.class);
    }

    static Activity report(Activity menu, int label) {
        // A menu click only records the start request, and next() launches it, so the same menu
        // can be clicked again for another report.
        click(menu, label);
        return next();
    }

    /** Each bar group as label=value[/value], bottom first. */
    static String bars(Activity screen, int chart) {
        HorizontalBarChart view = screen.findViewById(chart);
        StringBuilder out = new StringBuilder();
        // The first data set fixes the number of groups; every set adds its value at the same
        // index, so two sets print as value/value/.
        for (int i = 0; i < ((BarDataSet) view.getBarData().getDataSetByIndex(0)).values.size(); i++) {
            out.append(' ').append(view.getXAxis().valueFormatter.getFormattedValue(i, null)).append('=');
            // Values are cast to int, so a fractional bar is truncated.
            for (IBarDataSet set : view.getBarData().dataSets) out.append((int) ((BarDataSet) set).values.get(i).y).append('/');
        }
        return out.toString().trim();
    }

    static String drawn(View view) {
        StringBuilder out = new StringBuilder();
        // A Canvas subclass that records drawText calls instead of painting, so the text the chart
        // would draw is captured as a plain string.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append(text);
            }
        });
        return out.toString();
    }

    @Test
    public void customersAndMinutesPerManager() {
        feedback("Skyline", "-a_1", "Ravi Kumar", 300000L);
        feedback("Skyline", "-b_2", "Arjun Rao", 420000L);
        feedback("Skyline", "-c_3", "Ravi Kumar", 420000L);
        feedback("Greenwood", "-d_1", "Meera Nair", 180000L);
        Activity menu = menu();
        Activity customers = report(menu, R.id.tv_manager_customer_assist);
        assertEquals(TODAY, ((Spinner) customers.findViewById(R.id.sp_project_date)).getSelectedItem());
        // The manager with two feedback records in the first project counts 2; the other project's
        // manager comes last.
        assertEquals("Arjun Rao=1/ Ravi Kumar=2/ Meera Nair=1/", bars(customers, R.id.chart_manager_customer));
        assertEquals("Arjun Rao=7/ Ravi Kumar=12/ Meera Nair=3/", bars(report(menu, R.id.tv_manager_assisted), R.id.chart_manager_assisted_time));
    }

    @Test
    public void firstVisitsAndRevisitsPerDate() {
        user("06-01-2024", "Skyline", "1", null, "1704510000000");
        user("06-01-2024", "Skyline", "2", "revisit", "1704511000000");
        user("06-01-2024", "Greenwood", "1", null, "1704512000000");
        user("13-01-2024", "Skyline", "1", "revisit", "1705115000000");
        // On the earlier day the first project has one first visit and one revisit and the second
        // project one first visit, giving 2/1; the later day has only a revisit, giving 0/1.
        // Labels shorten to day/month.
        assertEquals("06/01=2/1/ 13/01=0/1/", bars(report(menu(), R.id.tv_sitevisit), R.id.chart_customer_sitevisit));
    }

    @Test
    public void emptyReportsSaySo() {
        Activity menu = menu();
        Activity visits = report(menu, R.id.tv_sitevisit);
        // With no data, the site-visit report toasts and hides its chart, while the minutes chart
        // stays visible and draws its no-data text.
        assertEquals("No Data to Display!!", toast());
        assertEquals(View.GONE, visits.findViewById(R.id.chart_customer_sitevisit).getVisibility());
        assertEquals("No chart data available.", drawn(report(menu, R.id.tv_manager_assisted).findViewById(R.id.chart_manager_assisted_time)));
    }

    @Test
    public void tokenArrivalsOverTheDay() {
        // Only the first project's entries for the later day become points, ordered by timestamp
        // even though token 2 is written first.
        user("13-01-2024", "Skyline", "2", null, "1705120000000");
        user("13-01-2024", "Skyline", "1", null, "1705116400000");
        user("13-01-2024", "Greenwood", "1", null, "1705110000000");
        user("06-01-2024", "Skyline", "1", null, "1704510000000");
        login("sitemanager1");
        LineChartActivity screen = start(LineChartActivity.class);
        assertTrue(texts(screen).contains("Skyline\n13-01-2024\n"));
        Series<?> series = screen.mGraph.getSeries().get(0);
        StringBuilder points = new StringBuilder();
        for (Iterator<?> it = series.getValues(series.getLowestValueX(), series.getHighestValueX()); it.hasNext(); ) {
            DataPointInterface p = (DataPointInterface) it.next();
            points.append((long) p.getX()).append('=').append((int) p.getY()).append(' ');
        }
        assertEquals("1705116400000=1 1705120000000=2 ", points.toString());
        // The visible range ends at the latest arrival's timestamp.
        assertEquals(1705120000000d, screen.mGraph.getViewport().getMaxX(false), 0);
    }

    @Test
    public void arrivalsWithoutDatesOrTokens() {
        login("sitemanager1");
        // With event_dates removed, the calendar tap finds no dates to offer.
        put("event_dates", null);
        LineChartActivity screen = start(LineChartActivity.class);
        click(screen, R.id.rl_calendar);
        assertEquals("No Dates Available", toast());
        put("event_dates/-x", map("event_date", "13-01-2024"));
        // A fresh screen is needed so it reads the single event date, which has no users and so
        // gets the no-value text.
        screen = start(LineChartActivity.class);
        assertEquals(View.VISIBLE, screen.tvNoValue.getVisibility());
        assertTrue(texts(screen).contains("13-01-2024\nNo data found"));
    }
}
