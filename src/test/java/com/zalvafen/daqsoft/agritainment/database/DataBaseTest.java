/*
 * Covers DataBase, the raw SQL store, and BoradDb's paged board lists on top of it. Each test
 * builds a fresh DataBase on Robolectric's application, which is expected to create the tables. It
 * writes with execSQL and reads back through querSQL's SqlResult of column names and string rows.
 * Failure cases pin the contract: a bad write throws, a bad read returns null, and an empty table
 * gives zero rows.
 */
package com.zalvafen.daqsoft.agritainment.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteException;

import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline store that drafts, pending boards, templates and base data rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void createsTablesAndRoundTripsRowsAsText() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        // Two different tables are written, so both must already exist when the constructor
        // returns.
        db.execSQL("insert into task_person (draft,phone_num,id,isnew,mid,type,info) values ('1','13800000000','b1','true','7','农家乐','{}')");
        db.execSQL("insert into region_2 (id,code,name,parent_code,level) values (3,'510100','成都市','510000','2')");

        SqlResult boards = db.querSQL("select id,mid,info from task_person where phone_num='13800000000'");
        assertEquals(1, boards.getRows());
        assertArrayEquals(new String[] {"id", "mid", "info"}, boards.getColsName());
        // Values come back as strings in the order the select names their columns.
        assertArrayEquals(new String[] {"b1", "7", "{}"}, boards.getData()[0]);

        SqlResult region = db.querSQL("select id,parent_code from region_2");
        // The integer id 3 reads back as the string "3", so every cell is text whatever its column
        // type.
        assertArrayEquals(new String[] {"3", "510000"}, region.getData()[0]);
    }

    /** The saved lists load 20 boards a page: page 2 of 45 holds boards 21 to 40. */
    @Test
    public void savedBoardPagesHoldTwentyEach() {
        // Each row below stores 'u1' in phone_num, the same value set here as userId, which the
        // list queries are expected to match.
        SpFile.putString("userId", "u1");
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        // Inserts 45 boards, b10 to b54, in order.
        for (int i = 10; i < 55; i++) {
            db.execSQL("insert into task_person (draft,phone_num,id,isnew,mid,type,info) values ('1','u1','b" + i + "','yes','7','1','{}')");
        }
        BoradDb boards = new BoradDb(RuntimeEnvironment.getApplication());
        assertEquals(20, boards.selectBoradListAll(2, "1").size());
        // Page 2 skips the first 20 rows, b10 to b29, so it starts at b30.
        assertEquals("b30", boards.selectBoradList("1", 2, "1").get(0).getId());
        // Page 3 holds what is left after 40 rows: 45 - 40 = 5.
        assertEquals(5, boards.selectBoradList("1", 3, "1").size());
    }

    /** A failed write reaches the caller, so a save reports its error instead of success. */
    @Test
    public void badQueryGivesNullBadWriteThrowsAndEmptyQueryGivesNoRows() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        // execSQL lets the SQLiteException through instead of swallowing it.
        assertThrows(SQLiteException.class, () -> db.execSQL("insert into no_such_table values (1)"));
        assertNull(db.querSQL("select * from no_such_table"));
        SqlResult empty = db.querSQL("select * from file_data");
        assertEquals(0, empty.getRows());
        // The empty result has a zero-length data array rather than null, so callers can loop over
        // it without a null check.
        assertEquals(0, empty.getData().length);
    }
}
