package com.aldadex.general.global;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.multidex.MultiDexApplication;
import com.aldadex.general.R;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Presentation;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Application-wide holder of lists and sets that are each loaded lazily from their own private
 * file on first use and then served from memory. Methods that touch these caches are synchronized
 * on the instance, so a lazy load and a file write never interleave.
 */
public class Global extends MultiDexApplication {

    private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap;
    private ArrayList<Integer> authorsFavoriteList;
    private ArrayList<Diagnose> diagnosesFavoriteList;
    private Drawable disclosure;
    private ArrayList<ExhibitorObject> exhibitorFavoritesList;
    private ArrayList<Holder> favoritesList;
    private ArrayList<Presentation> myDocumentsList;
    private HashMap<String, Boolean> notUploadedUnconferenceMap;
    private ArrayList<Note> noteList;
    private Drawable questionMark;
    private Drawable questionMarkSelected;
    private Drawable star;
    private Drawable starExtra;
    private Drawable starSelected;
    private HashSet<Integer> updatedAuthorIDs;
    private HashSet<String> updatedExhibitorIDs;
    private HashSet<String> updatedExhibitorIDsWithLogo;
    private HashSet<Integer> updatedSchemeIDs;

    /**
     * Records whether the unconference entry with this id should be registered or unregistered
     * once uploaded. If the file cannot be read, the method starts from an empty map.
     */
    public synchronized void addUploadToUnconference(String id, boolean register){
        String fileName = "notUploadedUnconferenceMap.txt";
        if (notUploadedUnconferenceMap == null) {
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                notUploadedUnconferenceMap = (HashMap<String, Boolean>) in.readObject();
                in.close();
            } catch (IOException e) {
                notUploadedUnconferenceMap = new HashMap<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                notUploadedUnconferenceMap = new HashMap<>();
                e.printStackTrace();
            }
        }

        // Putting an existing id replaces its earlier register flag, so only the latest choice per
        // id is kept.
        notUploadedUnconferenceMap.put(id, register);

        for (String s : notUploadedUnconferenceMap.keySet()) {

            try {
                FileOutputStream fos = getFileOutputStream(fileName);
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(notUploadedUnconferenceMap);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
            }
        }
    }

    public synchronized void removeUploadToUnconference(String id){
        String fileName = "notUploadedUnconferenceMap.txt";
        if (notUploadedUnconferenceMap == null) {
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                notUploadedUnconferenceMap = (HashMap<String, Boolean>) in.readObject();
                in.close();
            } catch (IOException e) {
                notUploadedUnconferenceMap = new HashMap<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                notUploadedUnconferenceMap = new HashMap<>();
                e.printStackTrace();
            }
        }

        // Removing an id that is not present leaves the map unchanged, but the file is still
        // rewritten.
        notUploadedUnconferenceMap.remove(id);


        try {
            FileOutputStream fos = getFileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(notUploadedUnconferenceMap);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }

    }

    /**
     * Unlike add and remove, this method does not fall back to an empty map when the file cannot
     * be read, so it may return null. A non-null result is the live cached map, not a copy.
     */
    public synchronized HashMap<String, Boolean> getNotUploadedUnconference(){
        String fileName = "notUploadedUnconferenceMap.txt";
        if (notUploadedUnconferenceMap == null) {
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                notUploadedUnconferenceMap = (HashMap<String, Boolean>) in.readObject();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return notUploadedUnconferenceMap;
    }

    public synchronized boolean pdfIsInFavorites(PdfObject pdf) {
        loadFavoritesList();
        int index = favoritesList.indexOf(pdf);
        // ArrayList.indexOf calls pdf.equals on each Holder, so a match depends on
        // PdfObject.equals accepting a Holder. A Holder that is found but not marked as added
        // still answers false.
        return index == -1 ? false : favoritesList.get(index).isAdded();
    }

    public synchronized boolean exhibitorIsInFavorites(ExhibitorObject exh) {
        if (exhibitorFavoritesList == null) {
            String fileName = "exhibitorsFavorites.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<ExhibitorObject> localFavoritesList = (ArrayList<ExhibitorObject>) in.readObject();
                in.close();
                exhibitorFavoritesList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
                exhibitorFavoritesList = new ArrayList<>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                exhibitorFavoritesList = new ArrayList<>();
            }
        }
        // The match relies on ExhibitorObject.equals, because the lookup object and the stored
        // objects are separate instances read from the file.
        return exhibitorFavoritesList.contains(exh);
    }

    public synchronized boolean diagnoseIsInFavorites(Diagnose dia) {
        if (diagnosesFavoriteList == null) {
            String fileName = "diagnosesFavorites.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Diagnose> localFavoritesList = (ArrayList<Diagnose>) in.readObject();
                in.close();
                diagnosesFavoriteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
                diagnosesFavoriteList = new ArrayList<>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                diagnosesFavoriteList = new ArrayList<>();
            }
        }
        return diagnosesFavoriteList.contains(dia) ? diagnosesFavoriteList.contains(dia) : false;
    }

    public synchronized boolean noteIsInNotes(Note note) {
        if (noteList == null) {
            String fileName = "notes.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localFavoritesList = (ArrayList<Note>) in.readObject();
                in.close();
                noteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return noteList.contains(note);

    }

    public synchronized Note getNoteFromNoteListWithPdf(PdfObject pdf) {
        if (noteList == null) {
            String fileName = "notes.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localFavoritesList = (ArrayList<Note>) in.readObject();
                in.close();
                fis.close();
                noteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (noteList != null) {
            // The note is only a lookup key with empty text. indexOf finds whichever stored note
            // Note.equals treats as equal to it, and that stored note is returned.
            Note note = new Note(pdf, "");

            int index = noteList.indexOf(note);

            if (index != -1) {
                return noteList.get(index);
            }
        }
        return null;
    }

    public synchronized Note getNoteFromNoteListWithNO(NameObject no) {
        if (noteList == null) {
            String fileName = "notes.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localFavoritesList = (ArrayList<Note>) in.readObject();
                in.close();
                noteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // This is a lookup key only; the returned note is the stored instance that Note.equals
        // matches.
        Note note = new Note(no, "");

        int index = noteList.indexOf(note);

        return index != -1 ? noteList.get(index) : null;
    }

    public synchronized Note getNoteFromNoteListWithExhibitor(ExhibitorObject eo) {
        if (noteList == null) {
            String fileName = "notes.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localFavoritesList = (ArrayList<Note>) in.readObject();
                in.close();
                noteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        Note note = new Note(eo, "");

        int index = noteList.indexOf(note);

        return index != -1 ? noteList.get(index) : null;
    }

    private synchronized void loadFavoritesList() {
        if (favoritesList == null) {
            String fileName = "favorites.txt";
            ArrayList<Holder> localFavoritesList = new ArrayList<>();
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                Object obj = in.readObject();
                // The favorites file can hold either of two shapes. The exact runtime class is
                // compared, so only a plain ArrayList counts as the Holder list; anything else is
                // read as a list of PdfObjects.
                if (obj.getClass().equals(localFavoritesList.getClass())) {
                    localFavoritesList = (ArrayList<Holder>) obj;
                } else {
                    // Otherwise the file holds PdfObjects; wrap each one in a Holder
                    ArrayList<PdfObject> list = (ArrayList<PdfObject>) obj;
                    for (PdfObject pdf : list) {
                        // Entries converted from PdfObjects get the load time as their timestamp
                        // and are marked as added. The converted list stays in memory and is
                        // written back only when writeFavoritesList runs.
                        localFavoritesList.add(new Holder(pdf.getId(), System.currentTimeMillis(), true));
                    }
                }
                in.close();
                favoritesList = localFavoritesList;
            } catch (IOException e) {
                favoritesList = new ArrayList<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                favoritesList = new ArrayList<>();
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the whole cached list over the file. Failures are only printed, so the in-memory list
     * can differ from the file afterwards.
     */
    private synchronized void writeFavoritesList() {
        try {
            String fileName = "favorites.txt";
            FileOutputStream fos = getFileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(favoritesList);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    public synchronized ArrayList<PdfObject> getFavoritesList() {
        loadFavoritesList();
        ArrayList<PdfObject> ret = new ArrayList<>();
        for (Holder holder: favoritesList) {
            // Holders not marked as added stay in the stored list but are left out here. Ids with
            // no event from getEventWithId are also skipped but remain in favoritesList.
            if (holder.isAdded()) {
                PdfObject event = getEventWithId(holder.getEventId());
                if (event != null) {
                    ret.add(event);
                }
            }
        }
        return ret;
    }

    public synchronized ArrayList<NameObject> getAuthorFavoritesList() {
        ArrayList<NameObject> retList = new ArrayList<>();

        if (authorsFavoriteList == null) {
            String fileName = "authorFavorites.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Integer> localFavoritesList = (ArrayList<Integer>) in.readObject();
                in.close();
                authorsFavoriteList = localFavoritesList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

        // Each stored Integer is unboxed. Ids for which Helper.getNameObjectWithId returns null
        // are left out of the result but kept in the stored list.
        for (int id : authorsFavoriteList) {
            NameObject no = Helper.getNameObjectWithId(id);
            if (no != null) retList.add(no);
        }

        return retList;
    }

    public synchronized ArrayList<NameObject> getAttenderFavoritesList(String name) {
        if (attendersFavoriteMap == null) {
            String fileName = "attenderFavorites.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                attendersFavoriteMap = (HashMap<String, ArrayList<NameObject>>) in.readObject();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

        // For a name with no entry, a new empty list is returned without being stored in the map,
        // so adding to it does not change the favorites.
        ArrayList<NameObject> list = attendersFavoriteMap.get(name);

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public synchronized ArrayList<Note> getNoteList() {

        if (noteList == null) {
            String fileName = "notes.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Note> localNoteList = (ArrayList<Note>) in.readObject();
                in.close();
                noteList = localNoteList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The general note with id "-1" is added to the cached list if it is missing. It is added
        // in memory only and is not written to notes.txt here.
        Note generalNote = new Note("-1", "", getString(R.string.note_general));

        if (!noteList.contains(generalNote)) {
            noteList.add(generalNote);
        }

        return noteList;
    }

    public synchronized ArrayList<Presentation> getMyDocumentsList() {
        if (myDocumentsList == null) {
            String fileName = "myDocuments.txt";
            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Presentation> localFavoritesList = (ArrayList<Presentation>) in.readObject();
                in.close();
                myDocumentsList = localFavoritesList;
            } catch (IOException e) {
                myDocumentsList = new ArrayList<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                myDocumentsList = new ArrayList<>();
                e.printStackTrace();
            }
        }

        return myDocumentsList;
    }

    public synchronized void addToMyDocumentsList(Presentation pres) {
        String fileName = "myDocuments.txt";
        // This returns the cached list itself, so the add below changes the cache even if the
        // write that follows fails.
        ArrayList<Presentation> localFavoritesList = getMyDocumentsList();

        localFavoritesList.add(pres);

        // The whole list is rewritten on every add. Adding the same presentation twice stores it
        // twice.
        myDocumentsList = localFavoritesList;
        try {
            FileOutputStream fos = getFileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(myDocumentsList);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the live cached set, so callers' changes are visible to later callers. Nothing in
     * this class writes the set back to its file.
     */
    public synchronized HashSet<Integer> getUpdatedSchemeIDs() {
        if (updatedSchemeIDs == null) {
            String fileName = "updatedSchemeIDs.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                HashSet<Integer> localUpdatedScheduleList = (HashSet<Integer>) in.readObject();
                in.close();
                updatedSchemeIDs = localUpdatedScheduleList;
            } catch (IOException e) {
                updatedSchemeIDs = new HashSet<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                updatedSchemeIDs = new HashSet<>();
                e.printStackTrace();
            }
        }
        return updatedSchemeIDs;
    }

    public synchronized HashSet<Integer> getUpdatedAuthorIDs() {
        if (updatedAuthorIDs == null) {
            String fileName = "updatedAuthorIDs.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                HashSet<Integer> localUpdatedScheduleList = (HashSet<Integer>) in.readObject();
                in.close();
                updatedAuthorIDs = localUpdatedScheduleList;
            } catch (IOException e) {
                updatedAuthorIDs = new HashSet<>();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                updatedAuthorIDs = new HashSet<>();
                e.printStackTrace();
            }
        }
        return updatedAuthorIDs;
    }

    public synchronized HashSet<String> getUpdatedExhibitorIDs() {
        if (updatedExhibitorIDs == null) {
            String fileName = "updatedExhibitorIDs.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                HashSet<String> localUpdatedScheduleList = (HashSet<String>) in.readObject();
                in.close();
                updatedExhibitorIDs = localUpdatedScheduleList;
            } catch (Exception e) {
                e.printStackTrace();
                updatedExhibitorIDs = new HashSet<>();
            }
        }
        return updatedExhibitorIDs;
    }

    public synchronized HashSet<String> getUpdatedExhibitorIDsWithLogo() {
        if (updatedExhibitorIDsWithLogo == null) {
            String fileName = "updatedExhibitorIDsWithLogo.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                HashSet<String> localUpdatedScheduleList = (HashSet<String>) in.readObject();
                in.close();
                updatedExhibitorIDsWithLogo = localUpdatedScheduleList;
            } catch (Exception e) {
                e.printStackTrace();
                updatedExhibitorIDsWithLogo = new HashSet<>();
            }
        }
        return updatedExhibitorIDsWithLogo;
    }

    public synchronized boolean authorIsInAuthorList(int id) {
        if (authorsFavoriteList == null) {
            String fileName = "authorFavorites.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                ArrayList<Integer> localFavoritesList = (ArrayList<Integer>) in.readObject();
                in.close();
                authorsFavoriteList = localFavoritesList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The int is boxed to Integer, so contains compares by value.
        return authorsFavoriteList.contains(id);
    }

    public synchronized boolean attenderIsInAttenderList(NameObject no, String name) {
        if (attendersFavoriteMap == null) {
            String fileName = "attenderFavorites.txt";

            try {
                FileInputStream fis = getFileInputStream(fileName);
                ObjectInputStream in = new ObjectInputStream(fis);
                attendersFavoriteMap = (HashMap<String, ArrayList<NameObject>>) in.readObject();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<NameObject> list = attendersFavoriteMap.get(name);

        return list == null ? false : list.contains(no);
    }

    /**
     * Builds every star, disclosure and question-mark drawable at 50x50. The normal icons share
     * one tint and the selected icons share another.
     */
    public synchronized void loadFavoriteStarsAndDisclosure() {
        int color = getSL().colorStarNormal;
        // A LightingColorFilter with multiply 0x000000 zeroes each pixel's RGB and then adds the
        // color. Every opaque pixel therefore becomes exactly that color, while alpha is left as
        // it is. For example, a white pixel with color 0xFF0000 turns pure red.
        LightingColorFilter lc = new LightingColorFilter(0x000000, color);
        Bitmap bm = ImageHelper.loadImage("", "", R.drawable.icon_star, 50, 50, this);
        star = new BitmapDrawable(getResources(), bm);
        star.setColorFilter(lc);
        bm = ImageHelper.loadImage("", "", R.drawable.favorites_icon, 50, 50, this);
        starExtra = new BitmapDrawable(getResources(), bm);
        starExtra.setColorFilter(lc);
        bm = ImageHelper.loadImage("", "", R.drawable.disclosure_indicator, 50, 50, this);
        disclosure = new BitmapDrawable(getResources(), bm);
        disclosure.setColorFilter(lc);
        bm = ImageHelper.loadImage("", "", R.drawable.question_mark_icon, 50, 50, this);
        questionMark = new BitmapDrawable(getResources(), bm);
        questionMark.setColorFilter(lc);

        // Selected icons use their own color and filter, so the normal and selected tints can
        // differ.
        color = getSL().colorStarSelected;
        LightingColorFilter lc1 = new LightingColorFilter(0x000000, color);
        bm = ImageHelper.loadImage("", "", R.drawable.icon_star_selected, 50, 50, this);
        starSelected = new BitmapDrawable(getResources(), bm);
        starSelected.setColorFilter(lc1);
        bm = ImageHelper.loadImage("", "", R.drawable.question_mark_icon_selected, 50, 50, this);
        questionMarkSelected = new BitmapDrawable(getResources(), bm);
        questionMarkSelected.setColorFilter(lc1);
    }

    /**
     * If loadFavoriteStarsAndDisclosure already ran, its star is returned; otherwise a star is
     * built here from favorites_icon. This method is not synchronized, unlike the loaders.
     */
    public Drawable getStar() {
        if (star == null) {
            int color = getSL().colorStarNormal;
            LightingColorFilter lc = new LightingColorFilter(0x000000, color);
            Drawable temp = getResources().getDrawable(R.drawable.favorites_icon);
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // drawables created from the same resource.
            star = temp.getConstantState().newDrawable().mutate();
            star.setColorFilter(lc);
            // The bounds are set by hand because nothing else sizes this drawable; they match the
            // 50x50 size used for the preloaded icons.
            star.setBounds(0, 0, 50, 50);
        }
        return star;
    }
}
