/*
 * Groups e-notes by subject. Each model holds a subject id and name plus a list of ENotesInner
 * entries, and each entry has its own id, title and URL string.
 */
package in.veltedex.myschool.models;

import java.util.List;

/**
 *ENotesData
 */

public class ENotesModel {
    String SubjectId;
    String SubjectName;
    /**
     * The list passed in is stored by reference, so later changes to the caller's list show up
     * here, and getLstENotesInner hands out that same list.
     */
    List<ENotesInner> lstENotesInner;

    /**
     * There is no no-argument constructor, so every instance needs the subject id, name and list
     * up front.
     */
    public ENotesModel(String subjectId, String subjectName, List<ENotesInner> lstENotesInner) {
        SubjectId = subjectId;
        SubjectName = subjectName;
        this.lstENotesInner = lstENotesInner;
    }

    public String getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(String subjectId) {
        SubjectId = subjectId;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public List<ENotesInner> getLstENotesInner() {
        return lstENotesInner;
    }

    public void setLstENotesInner(List<ENotesInner> lstENotesInner) {
        this.lstENotesInner = lstENotesInner;
    }

    /**
     * Static nested class, so entries can be created without an ENotesModel instance.
     */
    public static class ENotesInner {
        String ENotesId;
        String Title;
        String URL;

        public ENotesInner(String ENotesId, String title, String URL) {
            this.ENotesId = ENotesId;
            Title = title;
            this.URL = URL;
        }

        public String getENotesId() {
            return ENotesId;
        }

        public void setENotesId(String ENotesId) {
            this.ENotesId = ENotesId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }
    }


}
