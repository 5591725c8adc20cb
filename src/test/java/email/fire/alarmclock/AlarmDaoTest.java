/*
 * Checks that AlarmDao gives rows back in the order they were written, with ids that grow with
 * each insert, and that this order holds across deleteAll, reinsertion in reverse and a close and
 * reopen. The first read is not in time-text order, since 09:00 p.m. comes before 07:00 a.m.
 */
package email.fire.alarmclock;

import static email.fire.alarmclock.Ui.app;
import static org.junit.Assert.*;

import email.fire.alarmclock.alarm.Alarm;
import email.fire.alarmclock.database.AlarmDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmDaoTest {

    @Test
    public void rowsComeBackInTheOrderTheyWereWrittenAcrossAFullRewrite() {
        AlarmDao dao = new AlarmDao(app());
        dao.open();
        dao.insert(new Alarm(1, "09:00 p.m."));
        dao.insert(new Alarm(0, "07:00 a.m."));
        List<Alarm> rows = dao.findAll();
        assertEquals(2, rows.size());
        assertEquals("09:00 p.m.", rows.get(0).getTime());
        assertEquals(1, rows.get(0).getSwitchFlag());
        assertEquals("07:00 a.m.", rows.get(1).getTime());
        assertEquals(0, rows.get(1).getSwitchFlag());
        assertTrue(rows.get(0).getId() < rows.get(1).getId());

        dao.deleteAll();
        assertTrue(dao.findAll().isEmpty());
        // Written in the reverse of the first read, so the expected order flips; the close and
        // reopen show the order comes from the stored table, not from the dao's open state.
        dao.insert(rows.get(1));
        dao.insert(rows.get(0));
        dao.close();
        dao.open();
        rows = dao.findAll();
        assertEquals("07:00 a.m.", rows.get(0).getTime());
        assertEquals("09:00 p.m.", rows.get(1).getTime());
        dao.close();
    }
}
