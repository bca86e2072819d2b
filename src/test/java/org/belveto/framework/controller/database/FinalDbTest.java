/*
 * Maps StepModel onto table tb_test_step through FinalDb and checks saves, where-clause finds,
 * updates, deletes and raw SQL queries. setUp saves three rows: a/20240101/100, a/20240102/250 and
 * b/20240101/40. Every count and sum below is worked from exactly those rows.
 */
package org.belveto.framework.controller.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.belveto.framework.controller.database.sqlite.DbModel;
import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;
import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * FinalDb maps @Table/@Id models onto SQLite and runs the callers' clauses and SQL as given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class FinalDbTest {

    @Table(name = "tb_test_step")
    public static class StepModel {
        /**
         * Saved rows are expected to come back with an id above 0, and update(latest) and
         * delete(b.get(0)) act on the row that id names.
         */
        @Id(column = "id")
        private int id;
        private String bluetoothDeviceId;
        private int date;
        private double steps;

        public StepModel() {
        }

        StepModel(String bluetoothDeviceId, int date, double steps) {
            this.bluetoothDeviceId = bluetoothDeviceId;
            this.date = date;
            this.steps = steps;
        }
    }

    private FinalDb db;

    @Before
    public void setUp() {
        db = FinalDb.create(RuntimeEnvironment.getApplication(), "test.db", false);
        db.save(new StepModel("a", 20240101, 100));
        db.save(new StepModel("a", 20240102, 250));
        db.save(new StepModel("b", 20240101, 40));
    }

    @Test
    public void saveThenFindByWhereAndUpdate() {
        // The clause is used as given, leading space and order by included, so date desc puts
        // 20240102 first.
        List<StepModel> found = db.findAllByWhere(StepModel.class, " bluetoothDeviceId='a' order by date desc");
        assertEquals(2, found.size());
        assertEquals(20240102, found.get(0).date);
        assertEquals(250.0, found.get(0).steps, 0);
        assertTrue(found.get(0).id > 0);

        // Sets a/20240101 to 180 through the where clause rather than through the model's id.
        db.update(new StepModel("a", 20240101, 180), " bluetoothDeviceId='a' and date=20240101");
        StepModel latest = found.get(0);
        latest.steps = 300;
        // latest carries its id from the find, so only the 20240102 row becomes 300.
        db.update(latest);

        List<StepModel> after = db.findAllByWhere(StepModel.class, "bluetoothDeviceId='a' order by date asc");
        assertEquals(180.0, after.get(0).steps, 0);
        assertEquals(300.0, after.get(1).steps, 0);
        assertEquals(40.0, db.findAllByWhere(StepModel.class, "bluetoothDeviceId='b'").get(0).steps, 0);
    }

    @Test
    public void deleteByWhereAndById() {
        List<StepModel> b = db.findAllByWhere(StepModel.class, "bluetoothDeviceId='b'");
        db.delete(b.get(0));
        assertTrue(db.findAllByWhere(StepModel.class, "bluetoothDeviceId='b'").isEmpty());

        // b is already gone, so this removes only a/20240101, leaving one row.
        db.deleteByWhere(StepModel.class, "date=20240101");
        assertEquals(1, db.findAll(StepModel.class).size());

        // An empty clause is expected to remove every remaining row.
        db.deleteByWhere(StepModel.class, "");
        assertTrue(db.findAll(StepModel.class).isEmpty());
    }

    @Test
    public void findDbModelListBySQL() {
        List<DbModel> rows = db.findDbModelListBySQL(
                "SELECT bluetoothDeviceId,sum(steps) as sumTotalData FROM tb_test_step GROUP BY bluetoothDeviceId ORDER BY bluetoothDeviceId ASC");
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).getString("bluetoothDeviceId"));
        // a sums 100 + 250 = 350.
        assertEquals(350.0, rows.get(0).getDouble("sumTotalData"), 0);
        assertEquals(40, rows.get(1).getInt("sumTotalData"));

        // No row has date 1, and null is expected rather than an empty model.
        assertNull(db.findDbModelBySQL("select * from tb_test_step where date=1"));
    }
}
