package com.aldadex.general.cme.objects;

/**
 * The logged-in CME user, filled by Gson from the CME server's JSON answer (the field names are its
 * keys) and kept as JSON in the prefs. password is the SHA-1 hex the login sent.
 */
public class CMEUser {

	private String username;
	private String password;
	private String client;
	private String firstName;
	private String lastName;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getClient() {
		return client;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
