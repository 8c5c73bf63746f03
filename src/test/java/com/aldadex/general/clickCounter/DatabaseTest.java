/*
 * Runs the click-counter Database class against a live database with the clickcounter account.
 * Clicks and Users are emptied before each test, so every test starts from no rows. The tests
 * cover adding users and clicks, adding up click updates, lookups that miss, and a failed login
 * that leaves no connection.
 */
package com.aldadex.general.clickCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Needs the MariaDB of build/mariadb.sh on this machine. */
public class DatabaseTest {

	private final Database db = new Database();

	@BeforeClass
	public static void pointAtThisMachine() {
		// Keeps any host already given as a system property and uses the loopback address
		// otherwise. This runs once, before any Database connects.
		System.setProperty("clickCounter.host", System.getProperty("clickCounter.host", "127.0.0.1"));
	}

	@Before
	public void open() throws SQLException {
		assertTrue(db.openConnection("clickcounter", "clickcounter", "clickcounter"));
		// Both tables are emptied through the test's own connection, so each test sees only the
		// rows it adds.
		db.getConnection().createStatement().executeUpdate("delete from Clicks");
		db.getConnection().createStatement().executeUpdate("delete from Users");
	}

	@After
	public void close() {
		db.closeConnection();
	}

	@Test
	public void addsUserAndCountsClicks() throws SQLException {
		db.addUser("u1");
		assertTrue(db.checkIfUserExists("u1"));
		db.addClick("u1", "home");
		db.updateClick("u1", "home", 2);
		db.updateClick("u1", "home", 1);
		assertTrue(db.checkIfClickExists("u1", "home"));
		PreparedStatement stmt = db.getConnection().prepareStatement("select nbr from Clicks where id = ? and clickType = ?");
		stmt.setString(1, "u1");
		stmt.setString(2, "home");
		ResultSet rs = stmt.executeQuery();
		assertTrue(rs.next());
		// The expected 3 is 2 + 1, so the added click must contribute nothing and each updateClick
		// must add its amount to the stored count.
		assertEquals(3, rs.getInt(1));
	}

	@Test
	public void unknownUserOrClickIsNotFound() {
		db.addUser("u1");
		db.addClick("u1", "home");
		assertFalse(db.checkIfUserExists("u2"));
		assertFalse(db.checkIfClickExists("u2", "home"));
		// A click is found only for the pair of user and type it was added with.
		assertFalse(db.checkIfClickExists("u1", "menu"));
	}

	@Test
	public void wrongPasswordGivesNoConnection() {
		Database other = new Database();
		assertFalse(other.openConnection("clickcounter", "wrong", "clickcounter"));
		assertFalse(other.isConnected());
	}
}
