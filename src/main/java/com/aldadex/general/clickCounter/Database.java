/*
 * JDBC wrapper for a MySQL click counter. openConnection loads the driver and connects to the host
 * from the clickCounter.host system property, or its default, and the named database. The other
 * methods run prepared statements on the Users and Clicks tables through the one open connection.
 * One statement is kept in a field and closed before the next is prepared. SQL errors are printed
 * and swallowed: check methods then return false and add or update methods do nothing.
 */
package com.aldadex.general.clickCounter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Database {

	private Connection conn;
	/**
	 * Holds the most recently prepared statement, so prepare can close it before making a new one.
	 */
	private PreparedStatement stmt;

	public Database() {
		this.conn = null;
	}

	/*
	 * Open connection
	 */
	public boolean openConnection(String userName, String password, String database) {
		// Stays false if the driver class is missing or the connection fails, and conn then keeps
		// its previous value.
		boolean success = false;
		try
		{
			Class.forName("com.mysql.jdbc.Driver");
			this.conn =
					DriverManager.getConnection("jdbc:mysql://" + System.getProperty("clickCounter.host", "203.0.113.10") + "/" + database,
							userName, password);

			success = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return success;
	}

	 /*
	  * Closes connection
	  */
	 public void closeConnection() {
		 try {
			 if (this.conn != null) {
				 conn.close();
			 }
		 } catch (SQLException e) {}
		 
		 // conn is cleared even if close fails, so isConnected reports false afterwards.
		 this.conn = null;
	 }

	 /*
	  * @return TRUE if there's a connection
	  * @return FALSE if there's no connection 
	  */
	 public boolean isConnected() {
		 return this.conn != null;
	 }
	 
	 /*
	  * Returns the current connection
	  * 
	  * @return
	  * Connection (if set) or null
	  */
	 public Connection getConnection() {
		 return this.conn;
	 }
	 
	 /**
	  * Needs an open connection: with conn null this throws NullPointerException, which only
	  * checkIfClickExists catches.
	  */
	 private PreparedStatement prepare(String sql) throws SQLException {
		 if (this.stmt != null) {
			 try {
				 this.stmt.close();
			 } catch (SQLException e) {}
		 }
		 return this.conn.prepareStatement(sql);
	 }
	 
	 /*
	  * @return TRUE if user is in database
	  * @return FALSE if user is not in database
	  */
	 public boolean checkIfUserExists(String id) {
		 boolean success = false;
			
		 try
		 {
			 String sql = "select id from Users where id = ?";
	
			 this.stmt = prepare(sql);
			 this.stmt.setString(1, id);
			 ResultSet rs = this.stmt.executeQuery();
			
			 String fetchedUserName = "";
	
			 // Keeps the id of the last row. A matching row whose id is the empty string still
			 // counts as absent.
			 while (rs.next())
			 {
				 fetchedUserName = rs.getString("id");
			 }
	
			 if(!fetchedUserName.equals("")) {
				 success = true;
			 }
		 }
		 catch (SQLException e)
		 {
			 e.printStackTrace();
		 }
		 
		 return success;
	 }
	 
	 public void addUser(String id) {
		 try
		 {
			 String sql = "insert into Users(id) values(?)";
	
			 this.stmt = prepare(sql);
			 this.stmt.setString(1, id);
			 this.stmt.executeUpdate();
		 }
		 catch (SQLException e)
		 {
			 e.printStackTrace();
		 }
	 }
	 
	 /*
	  * @return TRUE if click exists
	  * @return FALSE if click does not exist
	  */
	 public boolean checkIfClickExists(String id, String clickType) {
		 boolean success = false;
		 
		 try
		 {
			 String sql = "select * from Clicks where id = ? and clickType = ?";
			
			 this.stmt = prepare(sql);
			 this.stmt.setString(1, id);
			 this.stmt.setString(2, clickType);
			 ResultSet rs = this.stmt.executeQuery();
			
			 String fetchedUserId = "";
	
			 while (rs.next())
			 {
				 fetchedUserId = rs.getString("id");
			 }
	
			 if(!fetchedUserId.equals("")) {
				 success = true;
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return success;
	 }
	 
	 public void addClick(String id, String type) {
		 try
		 {
			 // Values are positional, so the new click's count column, third in table order,
			 // starts at 0.
			 String sql = "insert into Clicks values(?, ?, 0)";
	
			 this.stmt = prepare(sql);
			 this.stmt.setString(1, id);
			 this.stmt.setString(2, type);
			 this.stmt.executeUpdate();
		 }
		 catch (SQLException e)
		 {
			 e.printStackTrace();
		 }
	 }
	 
	 public void updateClick(String id, String type, int count) {
		 try
		 {
			 // count is an int joined into the SQL text. For example, 3 gives "nbr = nbr + 3" and
			 // a negative value decreases nbr.
			 String sql = "update Users, Clicks set nbr = nbr + " + count + " where clickType = ? and Users.id = ?";
	
			 this.stmt = prepare(sql);
			 this.stmt.setString(1, type);
			 this.stmt.setString(2, id);
			 this.stmt.executeUpdate();
		 }
		 catch (SQLException e)
		 {
			 e.printStackTrace();
		 }
	 }
}
