package com.aldadex.general.objects;

import com.aldadex.general.exhibitorView.ExhibitorObject;

import java.io.Serializable;

/**
 * Simple data structure for saving arbitrary notes.
 * Every note consists of 3 Strings: The notes text, a name as an identifier for this note, and
 * a special ID for the note. 
 * The ID starts with a prefix, identifying the notes type, followed by the ID of the element
 * that the note is related to.
 */
public class Note implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String AUTHOR_PREFIX = "author_";
	public static final String EXHIBITOR_PREFIX = "exhibitor_";
	public static final String SCHEME_PREFIX = "scheme_";
	
	String fileName;
	int schemeDetail;
	String room, time, type, url;
	String noteText, typeName, noteId;
	
	/**
	 * The note id reuses the scheme prefix for a PDF. A NameObject without an id gives
	 * "author_-1", so all such notes share one id.
	 */
	public Note (PdfObject pdf, String noteText) {
		this.noteText = noteText;
		typeName = pdf.getTitle();
		noteId = SCHEME_PREFIX + pdf.getId();
	}
	
	public Note (NameObject no, String noteText) {
		this.noteText = noteText;
		typeName = no.getFirstLastName();
		noteId = AUTHOR_PREFIX + no.getId();
	}
	
	public Note (ExhibitorObject eo, String noteText) {
		this.noteText = noteText;
		typeName = eo.getTitle();
		noteId = EXHIBITOR_PREFIX + eo.getId();
	}
	
	public Note (String id, String noteText, String title) {
		this.noteText = noteText;
		typeName = title;
		noteId = id;
	}
	
	public String getNoteText() {
		return noteText;
	}

	public void setNoteText(String noteText) {
		this.noteText = noteText;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	
	@Override
	public boolean equals(Object o) {
		Note note = (Note)o;
		return noteId.equals(note.noteId);
	}
	
	@Override
	public int hashCode() {
		return noteId == null ? 0 : noteId.hashCode();
	}
	
	public boolean noteEqualsPdf(PdfObject p) {
		return noteId.equals(SCHEME_PREFIX + p.getId()); 
	}
	
	public boolean noteEqualsNameObhect(NameObject no) {
		return noteId.equals(AUTHOR_PREFIX + no.getId());
	}
	
	public boolean noteEqualsExhibitor(ExhibitorObject eo) {
		return noteId.equals(EXHIBITOR_PREFIX + eo.getId());
	}
	
}
