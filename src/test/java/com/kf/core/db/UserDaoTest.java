/*
 * Saves first01, second01, then first01 again with a new password, and checks that
 * findAllByTimeOrder lists first01 first, once only, and that findPassword returns the newer
 * password. Uses the Robolectric application as context, with no server.
 */
package com.kf.core.db;

import com.kf.core.bean.UnionUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The case the login tests leave out: saving a saved account again moves it first with its new password. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    /**
     * Account names in the order findAllByTimeOrder returns them.
     */
    private static List<String> accounts(UserDao dao) {
        List<String> names = new ArrayList<>();
        for (UnionUserInfo u : dao.findAllByTimeOrder()) names.add(u.getUserAccount());
        return names;
    }

    @Test
    public void savingAnAccountAgainMovesItFirstWithItsNewPassword() throws Exception {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveAccount("first01", "pwd00001");
        // The sleeps give each save a later time, so the time order is well defined.
        Thread.sleep(5);
        dao.saveAccount("second01", "pwd00002");
        Thread.sleep(5);
        dao.saveAccount("first01", "pwd00003");
        // A second entry for first01 would make this list three long.
        assertEquals(Arrays.asList("first01", "second01"), accounts(dao));
        assertEquals("pwd00003", dao.findPassword("first01"));
    }
}
