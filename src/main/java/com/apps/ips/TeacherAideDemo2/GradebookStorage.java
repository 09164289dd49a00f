/*
 * Keeps one gradebook class in memory as parallel arrays and moves it between those arrays,
 * Android SharedPreferences and a comma-separated backup file. loadClassData fills the arrays for
 * the class picked by currentYear, currentTerm and currentClass. saveClassData writes them back
 * under keys ending in numbers derived from those same three fields. exportBackup walks every
 * class slot of a year through loadClassData and writes one text block per slot. importBackup
 * parses such a file in any recognised format version, clears the target year and calls
 * saveClassData for each class it keeps. All methods share the prefs and editor fields, and the
 * importing flag keeps an import's saves and clears on one uncommitted editor until the whole file
 * has parsed.
 */
package com.apps.ips.TeacherAideDemo2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Instances start empty and prefs is opened lazily by the Context-taking methods. saveClassData,
 * loadCounts and loadGradeScale therefore only work after one of those has run, or after a caller
 * has assigned prefs.
 */
public class GradebookStorage {
    /**
     * Opened on first use under the name UserDB with prefsMode. Every year, term and class shares
     * this one store, kept apart only by the numeric suffixes on the keys.
     */
    SharedPreferences prefs;
    /**
     * Created once and then reused. Changes put by saveClassData, clearYear, clearTerm and
     * clearClass pile up on the same editor until something commits. importBackup replaces it only
     * in its error path, which drops everything that was queued.
     */
    SharedPreferences.Editor editor;
    // While importBackup runs, saveClassData and clearYear only queue their changes, so a file
    // that fails partway changes nothing.
    boolean importing;
    /**
     * Per-class grading switches stored as booleans under the class index. saveClassData writes
     * category names, weights, colours and drop flags only while categoryEnabled is true, so
     * switching it off leaves the earlier category keys in storage unchanged.
     */
    boolean weightingEnabled, categoryEnabled,equalWeightingEnabled;
    /**
     * currentYear, currentTerm and currentClass pick the class that every load and save acts on,
     * so a caller must set them first. prefsMode 0 is passed to getSharedPreferences. The max
     * values size the arrays below, and classesPerTerm bounds the class-name loop in loadClassData
     * and the class loop in exportBackup.
     */
    int prefsMode=0,currentYear,currentTerm,currentClass,classesPerTerm=30,maxStudents=400,maxAssignments=200,maxDates=200;
    /**
     * maxCategories bounds the category rows in exportBackup. savedGroupNameCount and
     * groupSizeCount tell how many entries of savedGroupNames and groupSizes are in use. chartHRow
     * and chartVRow are two ints saved per class and exported together on one row.
     */
    int maxCategories=10,savedGroupNameCount,groupSizeCount,chartHRow,chartVRow;
    /**
     * Counts for the loaded class. The per-student, per-date and per-assignment loops in load,
     * save and export stop at these values, so array entries past them are ignored even when they
     * hold data.
     */
    public int studentCount=0,dateCount=0,assignmentCount=0;
    /**
     * Per-student arrays are indexed by the student's position in the class and have one slot more
     * than maxStudents. That position also becomes the last three digits of the student's storage
     * keys, so student 12 gets keys ending in 012.
     */
    String firstName[]=new String[maxStudents+1],lastName[]=new String[maxStudents+1],studentPhone[]=new String[maxStudents+1],studentEmail[]=new String[maxStudents+1];
    int bathroomPass[]=new int[maxStudents+1];
    String parent1Name[]=new String[maxStudents+1],parent1Phone[]=new String[maxStudents+1],parent1AltPhone[]=new String[maxStudents+1],parent1Email[]=new String[maxStudents+1];
    String parent2Name[]=new String[maxStudents+1],parent2Phone[]=new String[maxStudents+1],parent2Email[]=new String[maxStudents+1],parent2AltPhone[]=new String[maxStudents+1],advisorName[]=new String[maxStudents+1];
    boolean language1[]=new boolean[maxStudents+1],dropped[]=new boolean[maxStudents+1],language2[]=new boolean[maxStudents+1];
    String autoMessage1[]=new String[maxStudents+1],studentId[]=new String[maxStudents+1],autoMessage2[]=new String[maxStudents+1];
    String firstPhonetic[]=new String[maxStudents+1],studentGender[]=new String[maxStudents+1];
    /**
     * Stored as decimal text by saveClassData and parsed back with Long.parseLong in
     * loadClassData, which has no fallback there. A stored value that isn't a number therefore
     * throws out of the load.
     */
    long studentBirthday[]=new long[maxStudents+1];
    String studentStreet[]=new String[maxStudents+1],studentCity[]=new String[maxStudents+1],studentState[]=new String[maxStudents+1],studentZip[]=new String[maxStudents+1],
            studentCustom1[]=new String[maxStudents+1],studentCustom2[]=new String[maxStudents+1],
            studentCustom3[]=new String[maxStudents+1],studentCustom4[]=new String[maxStudents+1];
    /**
     * Counts of two kinds of notes per student. Each note takes two consecutive slots in notes, so
     * a student uses 2*(noteCountA+noteCountB) slots. The Version 8 import fills the A notes first
     * and packs the B notes after them.
     */
    int noteCountA[]=new int[maxStudents+1],noteCountB[]=new int[maxStudents+1];
    /**
     * savedNames (200) and studentStatuses (100) are always written and read whole.
     * savedGroupNames and groupSizes are used only up to savedGroupNameCount and groupSizeCount.
     */
    String savedNames[]=new String[200],studentStatuses[]=new String[100],savedGroupNames[]=new String[400],groupSizes[]=new String[112];
    /**
     * dateLabels and dateMillis describe attendance date i. Their index is the same as the second
     * subscript of attendanceMarks.
     */
    String dateLabels[]=new String[maxDates];
    long dateMillis[]=new long[maxDates];
    /**
     * Assignment arrays are parallel, so entry i of each one describes assignment i. They are
     * saved as separate strings that share the same index order.
     */
    long assignmentDates[]=new long[maxAssignments];
    String assignmentTitles[]=new String[maxAssignments];
    /**
     * Scores and comments are strings indexed by student, then assignment. A blank score is
     * therefore an empty string, not a number.
     */
    public String [][] assignmentScores=new String[maxStudents+1][maxAssignments],assignmentComments=new String[maxStudents+1][maxAssignments];
    public String [] assignmentCategories=new String[maxAssignments],assignmentTypes=new String[maxAssignments];
    /**
     * Maximum points per assignment. A stored or imported value that fails to parse becomes 0 in
     * loadClassData and in most import versions.
     */
    public double [] assignmentPoints=new double[maxAssignments];
    public String [] assignmentIds=new String[maxAssignments];
    /**
     * 400 note slots per student, which is room for 200 two-slot notes of both kinds together.
     */
    String notes[][]=new String[maxStudents+1][400];
    /**
     * Grade scale of 30 rows, held in parallel arrays: symbol, integer lower limit and percent.
     * Each array is saved and loaded by index.
     */
    String gradeSymbols[]=new String[30];
    int gradeLowerLimits[]=new int[30];
    double gradePercents[]=new double[30];
    String groupNames[]=new String[30];
    boolean gradeScaleEnabled;
    /**
     * Category colours and drop flags, matched by index to categoryNames and categoryWeights; ten
     * of each.
     */
    int categoryColors[]=new int[10];
    boolean categoryDropped[]=new boolean[10];
    /**
     * Names and rooms of all 30 classes of the current term, not only the current class.
     * saveClassData writes the whole set under one term key, so this array must describe every
     * class of the term before a save.
     */
    String classNames[]=new String[30];
    public String [] classRooms=new String[30];
    public String [][] attendanceMarks=new String[maxStudents+1][maxDates];
    /**
     * Weights are held as text, so they are saved and exported exactly as entered.
     */
    String categoryNames[]=new String[10],categoryWeights[]=new String[10];

    /**
     * Does nothing; every array is allocated by its field initialiser.
     */
    public GradebookStorage(){}

    /**
     * Writes the loaded class back under keys made of a text prefix and a number derived from
     * currentYear, currentTerm and currentClass, then commits once at the end unless an import is
     * running. prefs must already be set, because the editor is taken from it without a null
     * check. Any null array entry joined into a string is stored as the text "null" and comes back
     * as that word.
     */
    public void saveClassData(){
        // The editor is created once and kept. A second save, or a clear before a commit, adds to
        // the same pending batch.
        if(editor==null){editor=prefs.edit();}
        // Class index is year times 10000 plus term times 100 plus class. For example, year 3,
        // term 1, class 5 gives 30105. Terms and classes must stay below 100 to keep the keys
        // distinct.
        int index=currentYear*10000+currentTerm*100+currentClass;
        editor.putInt("studentNumber"+index,studentCount);
        editor.putInt("dateNumber"+index,dateCount);
        editor.putInt("assignmentNumber"+index,assignmentCount);
        String line=" ";
        // Term-wide class list: a leading space, then a comma, name, comma and room for each of
        // the 30 classes. Class i's name lands at split index 2i+1 and its room at 2i+2, which is
        // where loadClassData looks for them.
        for(int i=0;i<30;i++){
            line=line+","+classNames[i]+","+classRooms[i];
        }
        // Term index is year times 100 plus term, so year 3, term 1 gives 301. Every class of the
        // term shares it, so each save rewrites the name list of the whole term.
        index=currentYear*100+currentTerm;
        // The closing comma and space keep the last room as a field of its own. String.split drops
        // trailing empty strings, but a trailing space is not empty.
        editor.putString("cn"+index, line+", ");

        for(int i=0;i<studentCount;i++){
            // One string of 31 fields per student. A comma inside any value would shift every
            // later field when the string is split on load.
            line=firstName[i]+","+lastName[i]+","+studentPhone[i]+","+studentEmail[i]+","+bathroomPass[i]+","+parent1Name[i]+","+
                    parent1Phone[i]+","+parent1Email[i]+","+parent1AltPhone[i]+","+
                    parent2Name[i]+","+parent2Phone[i]+","+parent2Email[i]+","+parent2AltPhone[i]+","+advisorName[i]+","+language1[i]+","+autoMessage1[i]+","+studentId[i]+","+dropped[i]
                    +","+language2[i]+","+autoMessage2[i]+","+firstPhonetic[i]+","+studentBirthday[i]+","+studentGender[i]+","+studentStreet[i]+","+studentCity[i]+","+studentState[i]+","+studentZip[i]+","+
                    studentCustom1[i]+","+studentCustom2[i]+","+studentCustom3[i]+","+studentCustom4[i];
            // Student index adds three digits for the position. Year 3, term 1, class 5, student
            // 12 gives 30105012. Positions must stay below 1000 for keys not to collide with the
            // next class.
            index=currentYear*10000000+currentTerm*100000+currentClass*1000+i;
            // The leading space-comma makes split index 0 a placeholder, so firstName is read from
            // index 1. The closing space keeps empty trailing fields from being dropped.
            editor.putString("student"+index, " ,"+line+", ");
        }
        // Attendance has no leading placeholder: mark j is split index j, and every mark is
        // followed by a comma.
        for(int i=0;i<studentCount;i++){
            line="";
            for(int j=0;j<dateCount;j++){
                line=line+attendanceMarks[i][j]+",";
            }
            index=currentYear*10000000+currentTerm*100000+currentClass*1000+i;
            editor.putString("a"+index,line);
        }
            line="";
        String dstring="";
        // Times and labels go into two parallel strings without a placeholder. An empty label is
        // written as a single space so split still returns a field for it, and loadClassData trims
        // it back to empty.
        for(int i=0;i<dateCount;i++) {
            line = line + dateMillis[i] + ",";
            if(dateLabels[i].equals("")){dstring=dstring+" ,";}else{dstring = dstring + dateLabels[i] + ",";}
        }
        // Back to the shorter class index after the per-student keys used the longer one.
        index=currentYear*10000+currentTerm*100+currentClass;
            editor.putString("date"+index,line);
            editor.putString("ds"+index,dstring);
        for(int i=0;i<studentCount;i++) {
            // Comments and scores share one layout: a placeholder, each value followed by a comma,
            // then a closing space. Assignment j therefore sits at split index j+1.
            line = " ,";
            for (int j = 0; j < assignmentCount; j++) {
                line = line+assignmentComments[i][j]+",";
            }
            index=currentYear*10000000+currentTerm*100000+currentClass*1000+i;
            editor.putString("aCom"+index, line+" ");
        }
        for(int i=0;i<studentCount;i++) {
            line = " ,";
            for (int j = 0; j < assignmentCount; j++) {
                 line = line + assignmentScores[i][j] + ",";
            }
            index=currentYear*10000000+currentTerm*100000+currentClass*1000+i;
            editor.putString("as"+index, line+" ");
        }
        // Six per-assignment strings are built in one pass, so entry i of each one belongs to
        // assignment i. Each starts with a placeholder and gets a closing space.
        line=" ,";
        String line2=" ,";
        String line3=" ,";
        String line4=" ,";
        String line5=" ,";
        String line7=" ,";
        for(int i=0;i<assignmentCount;i++){
            line = line + assignmentDates[i] + ",";
            line2=line2+assignmentTitles[i]+",";
            line3=line3+assignmentPoints[i]+",";
            line4=line4+assignmentTypes[i]+",";
            line5=line5+assignmentCategories[i]+",";
            line7=line7+assignmentIds[i]+",";
        }
        index=currentYear*10000+currentTerm*100+currentClass;
        editor.putString("Adate"+index, line+" ");
        editor.putString("title"+index, line2+" ");
        editor.putString("mxp"+index, line3+" ");
        editor.putString("sType"+index, line4+" ");
        editor.putString("Acat"+index, line5+" ");
        editor.putString("AID"+index, line7+" ");

        for(int i=0;i<studentCount;i++) {
            // Notes string: placeholder, the two counts, then 2*(noteCountA+noteCountB) slots.
            // With counts 1 and 2, six slots follow the counts and are read back from split index
            // 3 to 8.
            line = " ,"+noteCountA[i]+","+noteCountB[i]+",";
            for (int j = 0; j < noteCountA[i]*2+noteCountB[i]*2; j++) {
                line = line + notes[i][j] + ",";
            }
            line=line+" ";
            index=currentYear*10000000+currentTerm*100000+currentClass*1000+i;
            editor.putString("sNotes"+index,line);
        }
        index=currentYear*10000+currentTerm*100+currentClass;
        editor.putBoolean("weightingEnabled"+index,weightingEnabled);
        editor.putBoolean("categoryEnabled"+index,categoryEnabled);
        editor.putBoolean("equalWeightingEnabled"+index,equalWeightingEnabled);
        // Category data is written only while categories are on; otherwise the previously stored
        // keys stay as they were.
        if(categoryEnabled){
            line=" ";
            String colors="";
            String isDropped="";
            // Names and weights alternate after a leading space, as in the class list. Colours and
            // drop flags have no placeholder and are read back from index i.
            for(int i=0;i<10;i++){
            line=line+","+categoryNames[i]+","+categoryWeights[i];
            colors=colors+ categoryColors[i]+",";
            isDropped=isDropped+ categoryDropped[i]+",";
            }
            editor.putString("w"+index,line+", ");
            editor.putString("catColors"+index,colors);
            editor.putString("drop"+index,isDropped+" ");
        }
        String savedStudents=" ,";
        String sStatus=" ,";
        boolean savedNamesExist=false;
        // All 200 saved names are joined, and savedNamesExist turns true as soon as one is
        // non-empty. All 100 statuses are joined in the next loop.
        for(int i=0;i<200;i++){
           savedStudents=savedStudents+savedNames[i]+",";
            if(!savedNames[i].equals("")){savedNamesExist=true;}
        }
        for(int i=0;i<100;i++){
            sStatus=sStatus+ studentStatuses[i]+",";

        }
        // Saved names, statuses and both chart values are written only if some saved name is set,
        // or if neither chartHRow nor chartVRow equals 2. Otherwise the stored values are left
        // untouched.
        if(savedNamesExist||(chartHRow!=2&&chartVRow!=2)){
        editor.putString("savedNames"+index,savedStudents+" ");
        editor.putString("studentStatus"+index,sStatus+" ");
        editor.putInt("hrow"+index,chartHRow);
        editor.putInt("vrow"+index,chartVRow);
        }
        // Saved group names and sizes are written only when at least one group name is counted, so
        // a class with none keeps whatever was stored before.
        if(savedGroupNameCount>0){
            String gNames=" ,";
            String numInGroups=" ,";
            for(int i=0;i<savedGroupNameCount;i++){
                gNames=gNames+ savedGroupNames[i]+",";
            }
            // groupSizes is written up to its own count, which can differ from the name count.
            // loadClassData recovers each count as the split length minus two, one placeholder at
            // each end.
            for(int i=0;i<groupSizeCount;i++){
                numInGroups=numInGroups+groupSizes[i]+",";
            }
            editor.putString("gsavedNames"+index,gNames+" ");
            editor.putString("numInGroup"+index,numInGroups+" ");
        }
        String gNames=" ,";
        // Unlike the saved group list above, all 30 group names are written every time.
        for(int i=0;i<30;i++){
            gNames=gNames+ groupNames[i]+",";
        }
        editor.putString("groupNames"+index,gNames+" ");
        editor.putBoolean("gradeScaleStatus"+index,gradeScaleEnabled);
        String symbols=" ,";
        String percents=" ,";
        String lowerLimits=" ,";

        // The grade scale is always written as three parallel lists of 30, each with a leading
        // placeholder, so loadGradeScale reads row i from index i+1.
        for(int i=0;i<30;i++){
            symbols=symbols+ gradeSymbols[i]+",";
            percents=percents+ gradePercents[i]+",";
            lowerLimits=lowerLimits+gradeLowerLimits[i]+",";
        }
        editor.putString("gradeSymbol"+index,symbols+" ");
        editor.putString("gradeLowerLimit"+index,lowerLimits+" ");
        editor.putString("gradePercent"+index,percents+" ");
        // During an import, importBackup makes the commit itself, once, after every class has been
        // queued.
        if(!importing){editor.commit();}
    }
    /**
     * Loads the class picked by currentYear, currentTerm and currentClass into the arrays,
     * overwriting what they held. Counts are read first because every loop below stops at them. A
     * missing key falls back to a default string in the stored layout. So a class that was never
     * saved loads with zero counts and no student, date or assignment entries, though the resource
     * defaults for seating and grade scale still apply.
     */
    public void loadClassData(Context context){
        // Mode 0 is Context.MODE_PRIVATE.
        if(prefs==null) {
            prefs = context.getSharedPreferences("UserDB", prefsMode);
        }

        loadCounts();
        loadGradeScale(context);
        int index=currentYear*10000+currentTerm*100+currentClass;
        // If either stored date list is shorter than dateCount, dateCount is lowered to fit. With
        // dateCount 5 and a stored string of three times, dates has length 3 and only three dates
        // load.
        String dateString=prefs.getString("date"+index,"");
        String dateS=prefs.getString("ds"+index,"");
        String[] dates=dateString.split(",");
        String[] ds=dateS.split(",");
        if(dates.length<dateCount){dateCount=dates.length;}
        if(ds.length<dateCount){dateCount=ds.length;}

        // Date strings carry no placeholder, so date i is split index i. A time that doesn't parse
        // becomes the current time instead of ending the load.
        for(int i=0;i<dateCount;i++){
            try{
                dateMillis[i]=Long.parseLong(dates[i]);
            }catch(NumberFormatException e){
                dateMillis[i]=System.currentTimeMillis();}
            // Trimming turns the single space saved for an empty label back into an empty string.
            dateLabels[i]=ds[i].trim();
        }
        String dateString2=prefs.getString("Adate"+index,"");
        String titleString=prefs.getString("title"+index,"");
        String maxPs=prefs.getString("mxp"+index,"");
        String types=prefs.getString("sType"+index,"");
        String cats=prefs.getString("Acat"+index,"");
        String ids=prefs.getString("AID"+index,"");
        // Each per-assignment list starts with a placeholder, so assignment i is read from index
        // i+1.
        String[] adates=dateString2.split(",");
        String[] titles=titleString.split(",");
        String[] maxps=maxPs.split(",");
        String[] typeLabels=types.split(",");
        String[] catLabels=cats.split(",");
        String[] aIDs=ids.split(",");
        // An assignment date that doesn't parse becomes the current time, and points that don't
        // parse become 0. Titles, types and categories are taken as they are.
        for(int i=0;i<assignmentCount;i++){
            try {
                assignmentDates[i] = Long.parseLong(adates[i + 1]);
            }catch(NumberFormatException e){
                assignmentDates[i] = System.currentTimeMillis();}
            assignmentTitles[i]=titles[i+1];
            try {
                assignmentPoints[i] = Double.parseDouble(maxps[i+1].trim());
            }catch(NumberFormatException e){assignmentPoints[i]=0;}
            assignmentTypes[i]=typeLabels[i+1];
            assignmentCategories[i]=catLabels[i+1];
            assignmentIds[i]=aIDs[i+1].trim();

        }

        for(int i=0;i<studentCount;i++) {
            // Same student index as in saveClassData, so student i of this class has one key for
            // each kind of data.
            index=currentYear*10000000+currentTerm*100000+currentClass*1000+i;
            // Default for a missing student key, in the saved layout of 33 split fields. It gives
            // empty texts, bathroom pass 0, language and dropped flags false, both auto messages
            // Both, birthday 0 and gender Not Set.
            String studentData=prefs.getString("student"+index," ,,,,,0,,,,,,,,,,false,Both,,false,false,Both,,0,Not Set,,,,,,,,, ,");
            String[] studentList=studentData.split(",");
            // Split positions 1 to 31 follow the order in which saveClassData joins the fields.
            // Any change there must be mirrored here. The backup file uses a different column
            // order, handled separately in exportBackup and importBackup.
            firstName[i]=studentList[1];
            lastName[i]=studentList[2];
            studentPhone[i]=studentList[3];
            studentEmail[i]=studentList[4];
            // Parsed without a fallback, so a stored value that isn't a number throws
            // NumberFormatException out of loadClassData.
            bathroomPass[i]=Integer.parseInt(studentList[5]);
            parent1Name[i]=studentList[6];
            parent1Phone[i]=studentList[7];
            parent1Email[i]=studentList[8];
            parent1AltPhone[i]=studentList[9];
            parent2Name[i]=studentList[10];
            parent2Phone[i]=studentList[11];
            parent2Email[i]=studentList[12];
            parent2AltPhone[i]=studentList[13];
            advisorName[i]=studentList[14];
            // Booleans were saved by string concatenation as true or false. Any other text loads
            // as false.
            if(studentList[15].equals("true")){
                language1[i]=true;
            }else{language1[i]=false;}
            autoMessage1[i]=studentList[16];
            studentId[i]=studentList[17];
            if(studentList[18].equals("true")){
                dropped[i]=true;}else{dropped[i]=false;}
            if(studentList[19].equals("true")){
                language2[i]=true;}else{language2[i]=false;}
            autoMessage2[i]=studentList[20];
            firstPhonetic[i]=studentList[21];
            studentBirthday[i]=Long.parseLong(studentList[22]);
            studentGender[i]=studentList[23];
            studentStreet[i]=studentList[24];
            studentCity[i]=studentList[25];
            studentState[i]=studentList[26];
            studentZip[i]=studentList[27];
            studentCustom1[i]=studentList[28];
            studentCustom2[i]=studentList[29];
            studentCustom3[i]=studentList[30];
            studentCustom4[i]=studentList[31];
            // A missing attendance key yields the single mark P. Marks are read from index 0
            // because this string has no placeholder.
            String aData=prefs.getString("a"+index,"P");
            String[] attendanceList=aData.split(",");
            for(int j=0;j<dateCount;j++){
                attendanceMarks[i][j]=attendanceList[j];
            }

            // Score j is read from index j+1, past the placeholder. Comments are read only while
            // their split list is long enough, so a shorter stored comment list fills the rest
            // with empty strings.
            String assignmentData=prefs.getString("as"+index,"");
            String aComments=prefs.getString("aCom"+index,"");
            String[] aDataList=assignmentData.split(",");
            String[] commentsDataList=aComments.split(",");
            for(int j=0;j<assignmentCount;j++){
                assignmentScores[i][j]=aDataList[j+1];
                if(commentsDataList.length>=j+2){
                assignmentComments[i][j]=commentsDataList[j+1];
                }else{assignmentComments[i][j]="";}
            }
            // A stored notes string shorter than four characters is replaced by the default, whose
            // counts are both 0.
            String notesData=prefs.getString("sNotes"+index," ,0,0, ");
            if(notesData.length()<4){notesData=" ,0,0, ";}
            String[] notesList=notesData.split(",");

            // The two counts sit at indices 1 and 2 and the note slots start at 3. With counts 2
            // and 1, slots 3 to 8 are read.
            noteCountA[i]=Integer.parseInt(notesList[1]);
            noteCountB[i]=Integer.parseInt(notesList[2]);
            for(int j=0;j<noteCountA[i]*2+noteCountB[i]*2;j++){
                notes[i][j]=notesList[j+3];
            }

        }
        // Class names are stored per term, so this reads the term key (year*100+term) and fills
        // all classesPerTerm entries, not only the current class.
        index=currentYear*100+currentTerm;
        String classData=prefs.getString("cn"+index," ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        String[] classes=classData.split(",");
        for(int i=0;i<classesPerTerm;i++){
            // Class i needs a split length of at least 2i+3 to hold its name and room; class 0
            // needs three parts (placeholder, name, room). A shorter list gives an empty name and
            // room for that class and for every class after it.
            if(classes.length<((2*i)+3)){
                classNames[i]="";
                classRooms[i]="";}else{
            classNames[i]=classes[(2*i)+1];
            classRooms[i]=classes[2*i+2];}
        }

        // Back to the class index for the per-class settings.
        index=currentYear*10000+currentTerm*100+currentClass;
        weightingEnabled=prefs.getBoolean("weightingEnabled"+index,false);
        categoryEnabled=prefs.getBoolean("categoryEnabled"+index,false);
        equalWeightingEnabled=prefs.getBoolean("equalWeightingEnabled"+index,false);
        // Defaults in the stored layouts: ten empty names with weight 0, colours 0 to 9, and no
        // dropped categories.
        String catData=prefs.getString("w"+index, " ,,0,,0,,0,,0,,0,,0,,0,,0,,0,,0, ");
        String catColors=prefs.getString("catColors"+index,"0,1,2,3,4,5,6,7,8,9");
        String catDrops=prefs.getString("drop"+index,"false,false,false,false,false,false,false,false,false,false");
        String[] categoryData=catData.split(",");
        String[] catColorData=catColors.split(",");
        String[] droppedData=catDrops.split(",");
        // Category i's name and weight are at indices 2i+1 and 2i+2. When the list is too short
        // for them, the name comes from the defaultCategory resource and the weight is 0. Colours
        // and drop flags use index i directly.
        for(int i=0;i<10;i++){
            if(droppedData[i].equals("true")){
                categoryDropped[i]=true;}else{categoryDropped[i]=false;}
            if(categoryData.length<=(2*i)+2){
            categoryNames[i]=context.getString(R.string.defaultCategory);
            categoryWeights[i]="0";}else{
                categoryNames[i]=categoryData[(2*i)+1];
                categoryWeights[i]=categoryData[2*i+2];
            }
            categoryColors[i]=Integer.parseInt(catColorData[i]);
        }
        // Both chart values are 0 when the class never saved them.
        chartHRow=prefs.getInt("hrow"+index,0);
        chartVRow=prefs.getInt("vrow"+index,0);
        // Missing names and statuses fall back to resource strings. Both lists are read from index
        // 1 on and must hold 200 names and 100 statuses after the placeholder.
        String namesString=prefs.getString("savedNames"+index,context.getString(R.string.NoSavedStudentSeatingChart));
        String sStatus=prefs.getString("studentStatus"+index,context.getString(R.string.AllSeatsEmpty));
        String[] namesList=namesString.split(",");
        String [] sStatusList=sStatus.split(",");
        for(int i=0;i<200;i++){
            savedNames[i]=namesList[i+1];
        }
        for(int i=0;i<100;i++){
            studentStatuses[i]=sStatusList[i+1];
        }
        // A list saved as placeholder, entries and closing space splits into the entries plus two
        // parts, hence the counts below of length minus 2. The default " , " splits into two parts
        // and gives count 0; a stored list with names A and B splits into four and gives 2.
        String savedGroups=prefs.getString("gsavedNames"+index," , ");
        String numInGroups=prefs.getString("numInGroup"+index," , ");
        String[] groupsList=savedGroups.split(",");
        String[] numList=numInGroups.split(",");
        // Default group names: thirty empty entries between the leading and closing spaces.
        String groupNamesList=prefs.getString("groupNames"+index," ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
        String []gList=groupNamesList.split(",");
        for(int i=0;i<30;i++){
            groupNames[i]=gList[i+1];
        }
        groupSizeCount=numList.length-2;
        savedGroupNameCount=groupsList.length-2;

        for(int i=0;i<groupSizeCount;i++){
            groupSizes[i]=numList[i+1];
        }
        for(int i=0;i<savedGroupNameCount;i++){
            savedGroupNames[i]=groupsList[i+1];
        }
    }

    /**
     * Removes every class of the year, ten terms of 30 classes each, plus each term's class-name
     * string, then commits once unless an import is running. clearClass is called with commit
     * false so the single commit covers everything, including anything already queued on the
     * editor.
     */
    public void clearYear(Context context,int year){
        // Opens the store if no earlier call has done so yet.
        if(prefs==null){
            prefs=context.getSharedPreferences("UserDB",prefsMode);
        }
        if(editor==null){editor=prefs.edit();}
        int index;
        // Class slots are visited even when empty. For each slot, clearClass reads the stored
        // student count to know how many per-student keys to remove.
        for(int i=0;i<10;i++){
            index=year*100+i;
            editor.remove("cn"+index);
            for(int j=0;j<30;j++){
                clearClass(context,year,i,j,false);
            }
        }
        if(!importing){editor.commit();}
    }
    /**
     * Removes one term's class-name list and every key of its 30 class slots, then commits
     * immediately. It does not check importing, so anything already queued on the shared editor is
     * committed along with it.
     */
    public void clearTerm(Context context,int year,int term){
        if(prefs==null){
            prefs=context.getSharedPreferences("UserDB",prefsMode);
        }
        if(editor==null){editor=prefs.edit();}
        // Term index: year 2, term 4 gives 204.
        int index=year*100+term;
        editor.remove("cn"+index);
        for(int j=0;j<30;j++){
            clearClass(context,year,term,j,false);
        }
        editor.commit();
    }
    /**
     * Queues removal of one class's keys on the shared editor and commits only when commit is
     * true. It also blanks the in-memory class name for that slot. The number of students whose
     * keys are removed comes from the studentNumber key read through prefs. That read doesn't see
     * changes still pending on the editor, so it reflects the last commit.
     */
    public void clearClass(Context context,int year,int term,int clas,boolean commit){
        if(prefs==null){
            prefs=context.getSharedPreferences("UserDB",prefsMode);
        }
        if(editor==null){editor=prefs.edit();}
        classNames[clas]="";
        // The class index ends in the class number. Per-student keys append three digits, so year
        // 1, term 0, class 2, student 7 gives 10002007.
        int classIndex=year*10000+term*100+clas;
       int studentNumber=prefs.getInt("studentNumber"+classIndex,0);

        // A missing count reads as 0, so no per-student keys are removed for a class that was
        // never saved.
        for(int i=0;i<studentNumber;i++){
            int studentIndex=year*10000000+term*100000+clas*1000+i;
            editor.remove("student"+studentIndex);
            editor.remove("a"+studentIndex);
            editor.remove("as"+studentIndex);
            editor.remove("sNotes"+studentIndex);
            editor.remove("aCom"+studentIndex);
        }
        // Removes the date, assignment, grade-scale, category, count, seating and saved-group keys
        // written under the class index.
        editor.remove("date"+classIndex);
        editor.remove("ds"+classIndex);
        editor.remove("Adate"+classIndex);
        editor.remove("title"+classIndex);
        editor.remove("mxp"+classIndex);
        editor.remove("sType"+classIndex);
        editor.remove("Acat"+classIndex);
        editor.remove("AID"+classIndex);
        editor.remove("gradeScaleStatus"+classIndex);
        editor.remove("gradeSymbol"+classIndex);
        editor.remove("gradeLowerLimit"+classIndex);
        editor.remove("gradePercent"+classIndex);

        editor.remove("date"+classIndex);
        editor.remove("ds"+classIndex);
        editor.remove("weightingEnabled"+classIndex);
        editor.remove("categoryEnabled"+classIndex);
        editor.remove("equalWeightingEnabled"+classIndex);
        editor.remove("catColors"+classIndex);
        editor.remove("drop"+classIndex);
        editor.remove("w"+classIndex);
        editor.remove("studentNumber"+classIndex);
        editor.remove("assignmentNumber"+classIndex);
        editor.remove("dateNumber"+classIndex);

        editor.remove("savedNames"+classIndex);
        editor.remove("studentStatus"+classIndex);
        editor.remove("gsavedNames"+classIndex);
        editor.remove("numInGroup"+classIndex);
        // clearYear and clearTerm pass false so that their whole loop ends in a single commit.
        if(commit){editor.commit();}
    }

   /**
    * Writes every class of the year stored under "currentYear" to a file named title in external
    * storage. It visits ten terms of classesPerTerm classes each through loadClassData. Afterwards
    * currentYear, currentTerm, currentClass and every array hold the last class visited: term
    * index 9, class index 29. On an IOException the partly written file is deleted and a message
    * is shown.
    */
   public boolean exportBackup(Context context,String title){
        // Opens the store if it hasn't been opened yet.
        if(prefs==null){
            prefs=context.getSharedPreferences("UserDB",prefsMode);
        }
       String currentLocale=""+context.getResources().getConfiguration().locale;
       // The year comes from the stored currentYear preference and overwrites the field; no year
       // is passed in.
       currentYear=prefs.getInt("currentYear",0);
       // Year label falls back to the Year resource followed by the year plus one, so year 0 is
       // labelled 1.
       String yearString=prefs.getString("defaultYearSymbol"+currentYear,context.getString(R.string.Year)+" "+(currentYear+1));
       String[] defaultTerms=new String[10];
       String[] definedTerms=new String[10];
       for(int i=0; i<10;i++){
           // Each term label first falls back to a per-term default under the defautlMPSymbol key,
           // then to the Term resource plus the term number. The year-specific key is built by
           // string concatenation: the prefix, then year*10, then i. So year 2, term 3 gives
           // defaultMPSymbol203.
           defaultTerms[i]=prefs.getString("defautlMPSymbol"+(i+1),context.getString(R.string.Term)+" "+(i+1));
           definedTerms[i]=prefs.getString("defaultMPSymbol"+currentYear*10+i,defaultTerms[i]);
       }
       // Header row: the format marker, the int stored under nextLicenseCheckInDays (default
       // -1000), the year label and the ten term labels, each followed by a comma. The Version 16
       // import reads them from columns 1, 2 and 3 to 12.
       String data="Version 16,";
       int version=prefs.getInt("nextLicenseCheckInDays",-1000);
       data=data+version+",";
       data=data+yearString+",";
       for(int i=0;i<10;i++){data=data+definedTerms[i]+",";}

       // The file goes straight under the external storage root, named by the caller's title.
       // FileWriter without append replaces an existing file of that name.
       String path = Environment.getExternalStorageDirectory().toString();
       File backup = new File(path,title);
       BufferedWriter writer=null;
       try{
           writer=new BufferedWriter(new FileWriter(backup));
           writer.write(data);
           writer.newLine();

           // Every slot of 10 terms times classesPerTerm is written, empty or not, so the reader
           // can walk the file by fixed row offsets without an index.
           for(int i=0;i<10;i++){
               for(int j=0;j<classesPerTerm;j++){
               // loadClassData reads currentYear, currentTerm and currentClass, so they must be
               // set before the call.
               currentClass=j;
               currentTerm=i;
               loadClassData(context);
               // Class header row: Term and Class labels in columns 0 and 1, the three counts in
               // columns 2 to 4 and the class name in column 5. The Version 16 reader uses only
               // columns 2 to 5. An empty name is written as a single space so it still forms a
               // column.
               writer.write("Term "+(i+1)+",");
               writer.write("Class "+(j+1)+",");
               writer.write(studentCount+",");
               writer.write(dateCount+",");
               writer.write(assignmentCount+",");
               if(classNames[j].equals("")){writer.write(" ,");}else{writer.write(classNames[j]);}
               writer.newLine();

               // Only a class with a name or at least one student gets a full block. Any other
               // slot gets just one blank row after its header, so it takes two rows in all.
               if(!classNames[j].equals("")||studentCount>0) {

                   // Column header row: 31 fixed labels, then one column per date holding its time
                   // and one per assignment holding its title. Newlines are stripped from titles
                   // because a line break would split the row when the file is read back line by
                   // line.
                   writer.write("First Name,");
                   writer.write("First Phonetic,");
                   writer.write("Last Name,");
                   writer.write("Student ID,");
                   writer.write("Advisor Name,");
                   writer.write("Student Phone,");
                   writer.write("Student Email,");
                   writer.write("Student Gender,");
                   writer.write("Student Birthday,");
                   writer.write("Student Street,");
                   writer.write("Student City,");
                   writer.write("Student State,");
                   writer.write("Student Zip,");
                   writer.write("Student Custom1,");
                   writer.write("Student Custom2,");
                   writer.write("Student Custom3,");
                   writer.write("Student Custom4,");
                   writer.write("Bathroom Pass #,");
                   writer.write("Dropped Status,");
                   writer.write("Parent 1 Name,");
                   writer.write("Parent 1 Phone,");
                   writer.write("Parent 1 Alt Phone,");
                   writer.write("Parent 1 Email,");
                   writer.write("Auto Message 1,");
                   writer.write("Language 1,");
                   writer.write("Parent 2 Name,");
                   writer.write("Parent 2 Phone,");
                   writer.write("Parent 2 Alt Phone,");
                   writer.write("Parent 2 Email,");
                   writer.write("Auto Message 2,");
                   writer.write("Language 2,");
                   for (int k = 0; k < dateCount; k++) {
                       writer.write(dateMillis[k] + ",");
                   }
                   for (int k = 0; k < assignmentCount; k++) {
                       writer.write(assignmentTitles[k].replace("\n",""));
                       writer.write(",");
                   }
                   writer.newLine();
                   // Thirty-one single-space cells, so that date labels and assignment dates line
                   // up under the date and assignment columns of the header row. Every cell must
                   // be non-empty, because the importer's StringTokenizer skips empty fields.
                   writer.write(" , , , , , , , , , , , , , , , , , , , , , , , , , , , , , , ,");
                   for (int k = 0; k < dateCount; k++) {
                       if (dateLabels[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(dateLabels[k] + ",");
                       }
                   }
                   for (int k = 0; k < assignmentCount; k++) {
                       writer.write(assignmentDates[k] + ",");
                   }
                   writer.newLine();
                   // Rows for types, categories, points and IDs each start with dateCount+31 blank
                   // cells, so their values begin at column 31+dateCount. With 4 dates, assignment
                   // k sits in column 35+k.
                   for (int k = 0; k < dateCount + 31; k++) {
                       writer.write(" ,");
                   }
                   for (int k = 0; k < assignmentCount; k++) {
                       writer.write(assignmentTypes[k]);
                       writer.write(",");
                   }
                   writer.newLine();
                   for (int k = 0; k < dateCount + 31; k++) {
                       writer.write(" ,");
                   }
                   for (int k = 0; k < assignmentCount; k++) {
                       writer.write(assignmentCategories[k]);
                       writer.write(",");
                   }
                   writer.newLine();
                   for (int k = 0; k < dateCount + 31; k++) {
                       writer.write(" ,");
                   }
                   for (int k = 0; k < assignmentCount; k++) {
                       writer.write(""+assignmentPoints[k]);
                       writer.write(",");
                   }
                   writer.newLine();
                   for (int k = 0; k < dateCount + 31; k++) {
                       writer.write(" ,");
                   }
                   // An empty ID is written as a single space; otherwise the ID and a comma.
                   for (int k = 0; k < assignmentCount; k++) {
                       if (assignmentIds[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write("" + assignmentIds[k]);
                           writer.write(",");
                       }
                   }
                   writer.newLine();
                   // One row per student: 31 fixed columns in header-label order (not the order of
                   // the preference string), then attendance marks, scores, comments, the two note
                   // counts and the note slots. With 4 dates and 3 assignments, scores take
                   // columns 35 to 37, comments 38 to 40, and the counts 41 and 42.
                   for (int k = 0; k < studentCount; k++) {
                       // Each empty text is written as a single space so it still counts as one
                       // token when read back. The importer trims most of these back to empty.
                       if (firstName[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(firstName[k] + ",");
                       }
                       if (firstPhonetic[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(firstPhonetic[k] + ",");
                       }
                       if (lastName[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(lastName[k] + ",");
                       }
                       if (studentId[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentId[k] + ",");
                       }
                       if (advisorName[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(advisorName[k] + ",");
                       }
                       if (studentPhone[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentPhone[k] + ",");
                       }
                       if (studentEmail[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentEmail[k] + ",");
                       }
                       if (studentGender[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentGender[k] + ",");
                       }
                       // Birthday is written as its number. The Version 16 reader falls back to
                       // the current time when it doesn't parse.
                       writer.write(studentBirthday[k] + ",");
                       if (studentStreet[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentStreet[k] + ",");
                       }
                       if (studentCity[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentCity[k] + ",");
                       }
                       if (studentState[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentState[k] + ",");
                       }
                       if (studentZip[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentZip[k] + ",");
                       }
                       if (studentCustom1[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentCustom1[k] + ",");
                       }
                       if (studentCustom2[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentCustom2[k] + ",");
                       }
                       if (studentCustom3[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentCustom3[k] + ",");
                       }
                       if (studentCustom4[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(studentCustom4[k] + ",");
                       }
                       writer.write(bathroomPass[k] + ",");
                       if (dropped[k]) {
                           writer.write("true,");
                       } else {
                           writer.write("false,");
                       }
                       if (parent1Name[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(parent1Name[k] + ",");
                       }

                       if (parent1Phone[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(parent1Phone[k] + ",");
                       }
                       if (parent1AltPhone[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(parent1AltPhone[k] + ",");
                       }
                       if (parent1Email[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(parent1Email[k] + ",");
                       }
                       writer.write(autoMessage1[k] + ",");
                       if (language1[k]) {
                           writer.write("true,");
                       } else {
                           writer.write("false,");
                       }
                       if (parent2Name[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(parent2Name[k] + ",");
                       }
                       if (parent2Phone[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(parent2Phone[k] + ",");
                       }
                       if (parent2AltPhone[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(parent2AltPhone[k] + ",");
                       }
                       if (parent2Email[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(parent2Email[k] + ",");
                       }
                       if (autoMessage2[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(autoMessage2[k] + ",");
                       }
                       if (language2[k]) {
                           writer.write("true,");
                       } else {
                           writer.write("false,");
                       }

                       for (int l = 0; l < dateCount; l++) {

                           // Attendance marks are written as they are, without the empty-value
                           // substitution used for the other fields.
                           writer.write(attendanceMarks[k][l]);
                           writer.write(",");

                       }

                       for (int l = 0; l < assignmentCount; l++) {
                           if (assignmentScores[k][l].equals("")) {
                               writer.write(" ,");
                           } else {
                               writer.write(assignmentScores[k][l]);
                               writer.write(",");
                           }
                       }
                       for (int l = 0; l < assignmentCount; l++) {
                           if (assignmentComments[k][l].equals("")) {
                               writer.write(" ,");
                           } else {
                               writer.write(assignmentComments[k][l]);
                               writer.write(",");
                           }
                       }
                       // The note counts come before the note slots so the reader knows how many
                       // slots follow.
                       writer.write(noteCountA[k] + "," + noteCountB[k] + ",");
                       for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                           if (notes[k][l].equals("")) {
                               writer.write(" ,");
                           } else {
                               writer.write(notes[k][l]);
                               writer.write(",");
                           }
                       }
                       writer.newLine();
                   }
                   // After the student rows come fixed rows: grade-scale flag, symbols, lower
                   // limits, percents, chart values, 200 saved names, 100 statuses, group counts,
                   // group names and sizes up to those counts, 30 group names, three switches, 10
                   // category rows, and class name and room. importBackup reads them at offsets 7
                   // to 29 after skipping the student rows.
                   if (gradeScaleEnabled) {
                       writer.write("true");
                   } else {
                       writer.write("false");
                   }
                   writer.newLine();
                   for (int k = 0; k < 30; k++) {
                       if (gradeSymbols[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(gradeSymbols[k] + ",");
                       }
                   }
                   writer.newLine();
                   for (int k = 0; k < 30; k++) {
                       writer.write(gradeLowerLimits[k] + ",");
                   }
                   writer.newLine();
                   for (int k = 0; k < 30; k++) {
                       writer.write(gradePercents[k] + ",");
                   }
                   writer.newLine();
                   // Both chart values share one row, without a trailing comma.
                   writer.write(chartHRow + "," + chartVRow);

                   writer.newLine();
                   for (int k = 0; k < 200; k++) {
                       if (savedNames[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(savedNames[k] + ",");
                       }
                   }
                   writer.newLine();
                   for (int k = 0; k < 100; k++) {
                       writer.write(studentStatuses[k] + ",");
                   }
                   writer.newLine();
                   // Counts are written before their lists so the reader knows how many cells to
                   // take. An empty list still gets its own blank row, which keeps the row offsets
                   // fixed.
                   writer.write(savedGroupNameCount + "," + groupSizeCount);
                   writer.newLine();
                   for (int k = 0; k < savedGroupNameCount; k++) {
                       if (savedGroupNames[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(savedGroupNames[k] + ",");
                       }
                   }
                   writer.newLine();
                   for (int k = 0; k < groupSizeCount; k++) {
                       writer.write(groupSizes[k] + ",");
                   }
                   writer.newLine();
                   for (int k = 0; k < 30; k++) {
                       if (groupNames[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(groupNames[k] + ",");
                       }
                   }
                   writer.newLine();
                   // Switch row: weighting, category and equal-weighting flags, in that order. The
                   // importer reads the first and third only when the second is true.
                   if (weightingEnabled) {
                       writer.write("true,");
                   } else {
                       writer.write("false,");
                   }
                   if (categoryEnabled) {
                       writer.write("true,");
                   } else {
                       writer.write("false,");
                   }
                   if (equalWeightingEnabled) {
                       writer.write("true,");
                   } else {
                       writer.write("false,");
                   }
                   writer.newLine();
                   // One row per category: name, weight, colour and dropped flag. maxCategories is
                   // 10, which matches the ten category rows the importer reads.
                   for (int k = 0; k < maxCategories; k++) {
                       if (categoryNames[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(categoryNames[k].replace("\n","") + ",");
                       }
                       if (categoryWeights[k].equals("")) {
                           writer.write(" ,");
                       } else {
                           writer.write(categoryWeights[k] + ",");
                       }
                       writer.write(categoryColors[k] + ",");
                       if (categoryDropped[k]) {
                           writer.write("true,");
                       } else {
                           writer.write("false,");
                       }
                       writer.newLine();
                   }
                   // Last row of the block: class name and room, each a single space when empty,
                   // read back at offset 29.
                   if (classNames[currentClass].equals("")) {
                       writer.write(" ,");
                   } else {
                       writer.write(classNames[currentClass] + ",");
                   }
                   if (classRooms[currentClass].equals("")) {
                       writer.write(" ,");
                   } else {
                       writer.write(classRooms[currentClass] + ",");
                   }
                   writer.newLine();
               }else{
                   writer.newLine();
               }
           }
       }
           // On success the writer is flushed and closed inside the try block. The catch closes it
           // again, quietly, only after an error.
           writer.flush();
           writer.close();
       } catch (IOException e){
           e.printStackTrace();
           // The partly written file is deleted only when the writer had been opened.
           if(writer!=null){try{writer.close();}catch(IOException ignored){} backup.delete();}
           showToast(context, "Backup could not be written.");
           return false;
       }
       // Returns true only when every class block was written and the file closed without an
       // IOException.
       return true;
    }

    /**
     * Replaces every class of the given year with a backup file's contents. The file is read
     * twice: first to count rows and the widest row, then into a grid of tokens. The first cell
     * names the format version and picks the parser. All but the Version 8 parser walk ten terms
     * of 30 class slots by fixed row offsets and call saveClassData for each class kept. Changes
     * are queued on one editor and committed once; a parse error in any class drops them all.
     */
    public void importBackup(Context context,String fileName,int year){
        // The target year comes from the caller, not from the file.
        this.currentYear=year;
        if(prefs==null){
            prefs=context.getSharedPreferences("UserDB",prefsMode);
        }
        if(editor==null){editor=prefs.edit();}
        File file=new File(fileName);
        // A missing file returns with a message before anything is queued.
        if(!file.exists()){showToast(context,"File does not exist.");return;}
        int lines=0,maxColumns=0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String curLine;
            while ((curLine = reader.readLine()) != null) {

                // StringTokenizer treats a run of commas as one separator and returns no empty
                // tokens. So a,,b yields two tokens and a, ,b yields three, which is why the
                // exporter writes a single space for every empty value.
                StringTokenizer tokenizer = new StringTokenizer(curLine, ",");
                int tokens = 0;
                while (tokenizer.hasMoreTokens()) {
                    tokenizer.nextToken();
                    tokens++;
                }
                if (maxColumns < tokens) {
                    maxColumns = tokens;
                }
                lines++;
            }
            reader.close();

        }catch(IOException e){
            e.printStackTrace();
            lines=0;
        }
        // Two spare rows and columns surround the parsed cells, and cells never filled stay null.
        // If the first read failed, lines is 0, so data[0][0] is null. The version check below
        // then throws NullPointerException, which the catch reports as an invalid file.
        String data[][]=new String[lines+2][maxColumns+2];
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String curLine;
            int line = 0;
            while ((curLine = reader.readLine()) != null) {

                StringTokenizer tokenizer = new StringTokenizer(curLine, ",");
                int token = 0;
                while (tokenizer.hasMoreTokens()) {
                    // Cell [line][token] holds the token-th non-empty field of that row. Rows
                    // shorter than maxColumns leave their remaining cells null.
                    data[line][token] = tokenizer.nextToken();
                    token++;
                }
                line++;
            }
            reader.close();

        }catch(IOException e){
            e.printStackTrace();}
        // Each class starts with a header row; an empty class takes 2 rows, a filled one a fixed block plus one row per student.
        try {
        // Set before clearYear and the first saveClassData so that neither of them commits.
        importing=true;
        // Version 16 header: an int in column 1 (-1000 if it doesn't parse), the year label in
        // column 2 and ten term labels in columns 3 to 12, all stored under the caller's year.
        if(data[0][0].equals("Version 16")){
            int nextLicenseCheck;
            try{
                nextLicenseCheck=Integer.parseInt(data[0][1]);
            }catch(NumberFormatException e){
                nextLicenseCheck=-1000;}
            editor.putInt("nextLicenseCheckInDays",nextLicenseCheck);
            String yearSymbols=data[0][2];
            editor.putString("defaultYearSymbol"+this.currentYear,yearSymbols);
            String termSymbols;
            for(int i=0;i<10;i++){
                termSymbols=data[0][i+3];
                // The key joins year*10 and i as text, the same form exportBackup reads.
                editor.putString("defaultMPSymbol"+this.currentYear*10+i,termSymbols);
            }

            // Clearing happens before any class is parsed, on the same editor as the year and term
            // labels put just above. All of it is written only when the whole file has been read.
            clearYear(context,this.currentYear);

            // line is the row of the current class header. It starts at 1 because row 0 is the
            // file header, and moves by nextClassOffset plus, after a kept class, that class's
            // student count.
            int line=1,nextClassOffset=0,totalNumberOfClasses=0;
            for(int i=0;i<10;i++){
                currentTerm=i;
                // Each term's name string starts empty, so no other term's names or null rooms leak into it.
                java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");

                for(int j=0;j<30;j++){
                    currentClass=j;
                    // For a first class at row 1 with 3 students, the student rows are 8 to 10.
                    // line then becomes 4 after skipping them, the closing name row is 33, and the
                    // next header is at 34. An empty slot at 34 would put the next one at 36.
                    line=line+nextClassOffset;
                    // Counts are trimmed before parsing. A count that doesn't parse ends the whole
                    // import through the catch below.
                    studentCount=Integer.parseInt(data[line][2].trim());
                    dateCount=Integer.parseInt(data[line][3].trim());
                    assignmentCount=Integer.parseInt(data[line][4].trim());
                    String classN=data[line][5].trim();
                    // Precedence groups this as (count from 1 to maxStudents-1) or a non-empty
                    // name, so a named class without students is kept too. Other slots are only
                    // skipped, because clearYear has already removed them.
                    if(studentCount<maxStudents&&studentCount!=0||!classN.equals("")) {
                        // Dates start at column 31, past the fixed student columns. A date time
                        // that doesn't parse throws and ends the import, whereas assignment dates
                        // fall back to the current time.
                        for (int k = 0; k < dateCount; k++) {
                            dateMillis[k] = Long.parseLong(data[line + 1][k+31]);
                            dateLabels[k] = data[line + 2][k+31];
                        }
                        // Assignment k sits in column 31+dateCount+k of rows line+1 to line+6,
                        // which hold title, date, type, category, points and ID in turn.
                        for (int k = 0; k < assignmentCount; k++) {
                            assignmentTitles[k] = data[line + 1][k + 31 + dateCount];
                            try {
                                assignmentDates[k] = Long.parseLong(data[line + 2][k + 31 + dateCount]);
                            } catch (NumberFormatException e) {
                                assignmentDates[k] = System.currentTimeMillis();
                            }
                            assignmentTypes[k] = data[line + 3][k + 31 + dateCount];
                            assignmentCategories[k] = data[line + 4][k + 31 + dateCount];
                            try{
                                assignmentPoints[k]=Double.parseDouble(data[line+5][k+31+dateCount]);
                            }catch(NumberFormatException e){
                                assignmentPoints[k]=0;}
                            assignmentIds[k]=data[line+6][k+31+dateCount].trim();
                        }
                        // Student k is on row line+7+k. Text fields are trimmed, which turns the
                        // single spaces written for empty values back into empty strings.
                        for (int k = 0; k < studentCount; k++) {
                            firstName[k] = data[line + k + 7][0].trim();
                            // Writes each imported first name to the system log at warning level
                            // under the TAPro tag.
                            Log.w("TAPro",firstName[k]);
                            firstPhonetic[k] = data[line + k + 7][1].trim();
                            lastName[k] = data[line + k + 7][2].trim();
                            studentId[k] = data[line + k + 7][3].trim();
                            advisorName[k] = data[line + k + 7][4].trim();
                            studentPhone[k] = data[line + k + 7][5].trim();
                            studentEmail[k] = data[line + k + 7][6].trim();
                            studentGender[k] = data[line + k + 7][7].trim();
                            try {
                                // A birthday that doesn't parse becomes the current time.
                                studentBirthday[k] = Long.parseLong(data[line + k + 7][8].trim());
                            } catch (NumberFormatException e) {
                                studentBirthday[k] = System.currentTimeMillis();
                            }
                            studentStreet[k] = data[line + k + 7][9].trim();
                            studentCity[k] = data[line + k + 7][10].trim();
                            studentState[k] = data[line + k + 7][11].trim();
                            studentZip[k] = data[line + k + 7][12].trim();
                            studentCustom1[k] = data[line + k + 7][13].trim();
                            studentCustom2[k] = data[line + k + 7][14].trim();
                            studentCustom3[k] = data[line + k + 7][15].trim();
                            studentCustom4[k] = data[line + k + 7][16].trim();
                            try {
                                bathroomPass[k] = Integer.parseInt(data[line + k + 7][17].trim());
                            } catch (NumberFormatException e) {
                                bathroomPass[k] = 0;
                            }
                            // Flags are compared untrimmed, so only the exact text true counts.
                            if (data[line + k + 7][18].equals("true")) {
                                dropped[k] = true;
                            } else {
                                dropped[k] = false;
                            }
                            parent1Name[k] = data[line + k + 7][19].trim();
                            parent1Phone[k] = data[line + k + 7][20].trim();
                            parent1AltPhone[k] = data[line + k + 7][21].trim();
                            parent1Email[k] = data[line + k + 7][22].trim();
                            autoMessage1[k] = data[line + k + 7][23].trim();
                            if(data[line+k+7][24].equals("true")){
                                language1[k]=true;}else{language1[k]=false;}
                            parent2Name[k]=data[line+k+7][25].trim();
                            parent2Phone[k]=data[line+k+7][26].trim();
                            parent2AltPhone[k]=data[line+k+7][27].trim();
                            parent2Email[k]=data[line+k+7][28].trim();
                            autoMessage2[k]=data[line+k+7][29].trim();
                            if(data[line+k+7][30].equals("true")){
                                language2[k]=true;
                            }else{language2[k]=false;}
                            // Attendance marks are stored untrimmed, exactly as read.
                            for (int l = 0; l < dateCount; l++) {
                                attendanceMarks[k][l] = data[line + k + 7][l + 31];
                            }
                            // A score or comment written as a single space becomes empty; any
                            // other value is kept with its spaces.
                            for (int l = 0; l < assignmentCount; l++) {
                                if(data[line+k+7][l+31+dateCount].equals(" ")){
                                    assignmentScores[k][l]="";
                                }else{assignmentScores[k][l]=data[line+k+7][l+31+dateCount];
                            }}
                            for (int l = 0; l < assignmentCount; l++) {
                                if (data[line + k + 7][l + 31 + dateCount + assignmentCount].equals(" ")) {
                                    assignmentComments[k][l] = "";
                                } else {
                                    assignmentComments[k][l] = data[line + k + 7][l + 31 + dateCount + assignmentCount];
                                }
                            }
                            // The note counts follow both assignment blocks, at column
                            // 31+dateCount+2*assignmentCount and the next one, with the note slots
                            // after them. The counts are parsed without a fallback.
                            noteCountA[k] = Integer.parseInt(data[line + k + 7][dateCount + 31 + (assignmentCount * 2)]);
                            noteCountB[k] = Integer.parseInt(data[line + k + 7][dateCount + 31 + (assignmentCount * 2) + 1]);
                            for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                                notes[k][l] = data[line + k + 7][dateCount + 31 + (assignmentCount * 2) + 2 + l].trim();
                            }
                        }
                        // Skips the student rows so the fixed rows below can use constant offsets
                        // 7 to 29 from line.
                        line = studentCount + line;
                        if (data[line + 7][0].equals("true")) {
                            gradeScaleEnabled = true;
                        } else {
                            gradeScaleEnabled = false;
                        }
                        for (int l = 0; l < 30; l++) {
                            // Symbols are trimmed. Limits and percents that don't parse become 0.
                            gradeSymbols[l] = data[line + 8][l].trim();
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradeLowerLimits[l] = Integer.parseInt(data[line + 9][l].trim());
                            } catch (NumberFormatException e) {
                                gradeLowerLimits[l] = 0;
                            }
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradePercents[l] = Double.parseDouble(data[line + 10][l].trim());
                            } catch (NumberFormatException e) {
                                gradePercents[l] = 0;
                            }
                        }
                        // Chart values and group counts are parsed without a fallback, so a bad
                        // cell ends the import.
                        chartHRow = Integer.parseInt(data[line + 11][0]);
                        chartVRow =Integer.parseInt( data[line + 11][1]);
                        for (int l = 0; l < 200; l++) {
                            // Saved names are trimmed here; statuses are not.
                            savedNames[l] = data[line + 12][l].trim();
                        }
                        for (int l = 0; l < 100; l++) {
                            studentStatuses[l] = data[line + 13][l];
                        }
                        savedGroupNameCount = Integer.parseInt(data[line + 14][0]);
                        groupSizeCount = Integer.parseInt(data[line + 14][1]);
                        for (int l = 0; l < savedGroupNameCount; l++) {
                            savedGroupNames[l] = data[line + 15][l];
                        }
                        for (int l = 0; l < groupSizeCount; l++) {
                            groupSizes[l] = data[line + 16][l];
                        }
                        for (int l = 0; l < 30; l++) {
                            groupNames[l] = data[line + 17][l].trim();
                        }
                        // The category switch is column 1 of row line+18. Weighting, equal
                        // weighting and the category rows are read only when it is true. In the
                        // other branch equalWeightingEnabled keeps its earlier value, and
                        // saveClassData skips category data because categoryEnabled is false.
                        if (data[line + 18][1].equals("true")) {
                            categoryEnabled = true;
                            if (data[line + 18][0].equals("true")) {
                                weightingEnabled = true;
                            } else {
                                weightingEnabled = false;
                            }
                            if (data[line + 18][2].equals("true")) {
                                equalWeightingEnabled = true;
                            } else {
                                equalWeightingEnabled = false;
                            }
                            for (int l = 0; l < 10; l++) {
                                categoryNames[l] = data[line + 19 + l][0].trim();
                                categoryWeights[l] = data[line + 19 + l][1];
                                categoryColors[l] = Integer.parseInt(data[line + 19 + l][2]);
                                if (data[line + 19 + l][3].equals("true")) {
                                    categoryDropped[l] = true;
                                } else {
                                    categoryDropped[l] = false;
                                }
                            }
                            // Name and room go into this class's slot of the term-wide arrays, so
                            // each saveClassData in a term writes the names of all classes
                            // imported so far in it.
                            if(data[line+29][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[line+29][0];}
                            if(data[line+29][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[line+29][1];}
                        }else {
                            categoryEnabled = false;
                            weightingEnabled = false;
                            if(data[line+29][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[line+29][0];}
                            if(data[line+29][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[line+29][1];}
                        }
                        // Thirty fixed rows per kept class: the header, six assignment rows and 23
                        // rows after the students. This is added to the student count already in
                        // line.
                        nextClassOffset = 30;
                        totalNumberOfClasses++;
                        // Queued on the shared editor; there is no commit while importing is true.
                        saveClassData();
                    }else{
                        // An empty slot takes its header row and the blank row after it.
                        nextClassOffset = 2;
                    }
                }
            }
            }

        else if(data[0][0].equals("Version 15")){
                // Version 15 header has no int field: the year label is in column 1 and the term
                // labels in columns 2 to 11. Class blocks use the same rows, columns and offsets
                // as Version 16.
                String yearSymbols=data[0][1];
                editor.putString("defaultYearSymbol"+this.currentYear,yearSymbols);
                String termSymbols;
                for(int i=0;i<10;i++){
                    termSymbols=data[0][i+2];
                    editor.putString("defaultMPSymbol"+this.currentYear*10+i,termSymbols);
                }

                // Clearing is queued on the same editor right after the labels, as in Version 16.
                clearYear(context,this.currentYear);

                int line=1,nextClassOffset=0,totalNumberOfClasses=0;
                for(int i=0;i<10;i++){
                    currentTerm=i;
                    java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");

                    for(int j=0;j<30;j++){
                        currentClass=j;
                        line=line+nextClassOffset;
                        studentCount=Integer.parseInt(data[line][2].trim());
                        dateCount=Integer.parseInt(data[line][3].trim());
                        assignmentCount=Integer.parseInt(data[line][4].trim());
                        String classN=data[line][5].trim();
                        if(studentCount<maxStudents&&studentCount!=0||!classN.equals("")) {
                            for (int k = 0; k < dateCount; k++) {
                                dateMillis[k] = Long.parseLong(data[line + 1][k+31]);
                                dateLabels[k] = data[line + 2][k+31];
                            }
                            for (int k = 0; k < assignmentCount; k++) {
                                assignmentTitles[k] = data[line + 1][k + 31 + dateCount];
                                try {
                                    assignmentDates[k] = Long.parseLong(data[line + 2][k + 31 + dateCount]);
                                } catch (NumberFormatException e) {
                                    assignmentDates[k] = System.currentTimeMillis();
                                }
                                assignmentTypes[k] = data[line + 3][k + 31 + dateCount];
                                assignmentCategories[k] = data[line + 4][k + 31 + dateCount];
                                try{
                                    assignmentPoints[k]=Double.parseDouble(data[line+5][k+31+dateCount]);
                                }catch(NumberFormatException e){
                                    assignmentPoints[k]=0;}
                                assignmentIds[k]=data[line+6][k+31+dateCount].trim();
                            }
                            for (int k = 0; k < studentCount; k++) {
                                firstName[k] = data[line + k + 7][0].trim();
                                firstPhonetic[k] = data[line + k + 7][1].trim();
                                lastName[k] = data[line + k + 7][2].trim();
                                studentId[k] = data[line + k + 7][3].trim();
                                advisorName[k] = data[line + k + 7][4].trim();
                                studentPhone[k] = data[line + k + 7][5].trim();
                                studentEmail[k] = data[line + k + 7][6].trim();
                                studentGender[k] = data[line + k + 7][7].trim();
                                try {
                                    studentBirthday[k] = Long.parseLong(data[line + k + 7][8].trim());
                                } catch (NumberFormatException e) {
                                    studentBirthday[k] = System.currentTimeMillis();
                                }
                                studentStreet[k] = data[line + k + 7][9].trim();
                                studentCity[k] = data[line + k + 7][10].trim();
                                studentState[k] = data[line + k + 7][11].trim();
                                studentZip[k] = data[line + k + 7][12].trim();
                                studentCustom1[k] = data[line + k + 7][13].trim();
                                studentCustom2[k] = data[line + k + 7][14].trim();
                                studentCustom3[k] = data[line + k + 7][15].trim();
                                studentCustom4[k] = data[line + k + 7][16].trim();
                                try {
                                    bathroomPass[k] = Integer.parseInt(data[line + k + 7][17].trim());
                                } catch (NumberFormatException e) {
                                    bathroomPass[k] = 0;
                                }
                                if (data[line + k + 7][18].equals("true")) {
                                    dropped[k] = true;
                                } else {
                                    dropped[k] = false;
                                }
                                parent1Name[k] = data[line + k + 7][19].trim();
                                parent1Phone[k] = data[line + k + 7][20].trim();
                                parent1AltPhone[k] = data[line + k + 7][21].trim();
                                parent1Email[k] = data[line + k + 7][22].trim();
                                autoMessage1[k] = data[line + k + 7][23].trim();
                                if(data[line+k+7][24].equals("true")){
                                    language1[k]=true;}else{language1[k]=false;}
                                parent2Name[k]=data[line+k+7][25].trim();
                                parent2Phone[k]=data[line+k+7][26].trim();
                                parent2AltPhone[k]=data[line+k+7][27].trim();
                                parent2Email[k]=data[line+k+7][28].trim();
                                autoMessage2[k]=data[line+k+7][29].trim();
                                if(data[line+k+7][30].equals("true")){
                                    language2[k]=true;
                                }else{language2[k]=false;}
                                for (int l = 0; l < dateCount; l++) {
                                    attendanceMarks[k][l] = data[line + k + 7][l + 31];
                                }
                                for (int l = 0; l < assignmentCount; l++) {
                                    if(data[line+k+7][l+31+dateCount].equals(" ")){
                                        assignmentScores[k][l]="";
                                    }else{assignmentScores[k][l]=data[line+k+7][l+31+dateCount];
                                    }}
                                for (int l = 0; l < assignmentCount; l++) {
                                    if (data[line + k + 7][l + 31 + dateCount + assignmentCount].equals(" ")) {
                                        assignmentComments[k][l] = "";
                                    } else {
                                        assignmentComments[k][l] = data[line + k + 7][l + 31 + dateCount + assignmentCount];
                                    }
                                }
                                noteCountA[k] = Integer.parseInt(data[line + k + 7][dateCount + 31 + (assignmentCount * 2)]);
                                noteCountB[k] = Integer.parseInt(data[line + k + 7][dateCount + 31 + (assignmentCount * 2) + 1]);
                                for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                                    notes[k][l] = data[line + k + 7][dateCount + 31 + (assignmentCount * 2) + 2 + l].trim();
                                }
                            }
                            line = studentCount + line;
                            if (data[line + 7][0].equals("true")) {
                                gradeScaleEnabled = true;
                            } else {
                                gradeScaleEnabled = false;
                            }
                            for (int l = 0; l < 30; l++) {
                                gradeSymbols[l] = data[line + 8][l].trim();
                            }
                            for (int l = 0; l < 30; l++) {
                                try {
                                    gradeLowerLimits[l] = Integer.parseInt(data[line + 9][l].trim());
                                } catch (NumberFormatException e) {
                                    gradeLowerLimits[l] = 0;
                                }
                            }
                            for (int l = 0; l < 30; l++) {
                                try {
                                    gradePercents[l] = Double.parseDouble(data[line + 10][l].trim());
                                } catch (NumberFormatException e) {
                                    gradePercents[l] = 0;
                                }
                            }
                            chartHRow = Integer.parseInt(data[line + 11][0]);
                            chartVRow =Integer.parseInt( data[line + 11][1]);
                            for (int l = 0; l < 200; l++) {
                                // Unlike Version 16, saved names are kept untrimmed.
                                savedNames[l] = data[line + 12][l];
                            }
                            for (int l = 0; l < 100; l++) {
                                studentStatuses[l] = data[line + 13][l];
                            }
                            savedGroupNameCount = Integer.parseInt(data[line + 14][0]);
                            groupSizeCount = Integer.parseInt(data[line + 14][1]);
                            for (int l = 0; l < savedGroupNameCount; l++) {
                                savedGroupNames[l] = data[line + 15][l];
                            }
                            for (int l = 0; l < groupSizeCount; l++) {
                                groupSizes[l] = data[line + 16][l];
                            }
                            for (int l = 0; l < 30; l++) {
                                groupNames[l] = data[line + 17][l].trim();
                            }
                            if (data[line + 18][1].equals("true")) {
                                categoryEnabled = true;
                                if (data[line + 18][0].equals("true")) {
                                    weightingEnabled = true;
                                } else {
                                    weightingEnabled = false;
                                }
                                if (data[line + 18][2].equals("true")) {
                                    equalWeightingEnabled = true;
                                } else {
                                    equalWeightingEnabled = false;
                                }
                                for (int l = 0; l < 10; l++) {
                                    categoryNames[l] = data[line + 19 + l][0].trim();
                                    categoryWeights[l] = data[line + 19 + l][1];
                                    categoryColors[l] = Integer.parseInt(data[line + 19 + l][2]);
                                    if (data[line + 19 + l][3].equals("true")) {
                                        categoryDropped[l] = true;
                                    } else {
                                        categoryDropped[l] = false;
                                    }
                                }
                                if(data[line+29][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[line+29][0];}
                                if(data[line+29][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[line+29][1];}
                            }else {
                                categoryEnabled = false;
                                weightingEnabled = false;
                                if(data[line+29][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[line+29][0];}
                                if(data[line+29][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[line+29][1];}
                            }
                            nextClassOffset = 30;
                            totalNumberOfClasses++;
                            saveClassData();
                        }else{
                            nextClassOffset = 2;
                        }
                    }
                }
        }

        else if (data[0][0].equals("Version 14")) {
            // Version 14 and older have no file header row or labels. Row 0 is the first class
            // header, with the version text in column 0, so bLine starts at 0 and counts come from
            // columns 3 to 5 instead of 2 to 4.
            clearYear(context, this.currentYear);

            int bLine = 0;
            int nextClassOffset = 0,totalNumberOfClasses=0;
            for (int i = 0; i < 10; i++) {
                currentTerm = i;
                java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");
                for(int j=0;j<30;j++){
                    currentClass=j;
                    bLine = bLine + nextClassOffset;
                    studentCount=Integer.parseInt(data[bLine][3].trim());
                    dateCount=Integer.parseInt(data[bLine][4].trim());
                    assignmentCount=Integer.parseInt(data[bLine][5].trim());

                    // Only classes with 1 to maxStudents-1 students are kept. Unlike Versions 15
                    // and 16, a named class without students is skipped.
                    if(studentCount<maxStudents&&studentCount!=0) {
                        for (int k = 0; k < dateCount; k++) {
                            dateMillis[k] = Long.parseLong(data[bLine + 1][k+31]);
                            dateLabels[k] = data[bLine + 2][k+31];
                        }
                        for (int k = 0; k < assignmentCount; k++) {
                            assignmentTitles[k] = data[bLine + 1][k + 31 + dateCount];
                            try {
                                assignmentDates[k] = Long.parseLong(data[bLine + 2][k + 31 + dateCount]);
                            } catch (NumberFormatException e) {
                                assignmentDates[k] = System.currentTimeMillis();
                            }
                            assignmentTypes[k] = data[bLine + 3][k + 31 + dateCount];
                            assignmentCategories[k] = data[bLine + 4][k + 31 + dateCount];
                            try {
                                assignmentPoints[k]=Double.parseDouble(data[bLine+5][k+31+dateCount]);
                            }
                            catch(NumberFormatException e){assignmentPoints[k]=0;}
                            assignmentIds[k]=data[bLine+6][k+31+dateCount].trim();
                        }
                        for (int k = 0; k < studentCount; k++) {
                            firstName[k] = data[bLine + k + 7][0].trim();
                            firstPhonetic[k] = data[bLine + k + 7][1].trim();
                            lastName[k] = data[bLine + k + 7][2].trim();
                            studentId[k] = data[bLine + k + 7][3].trim();
                            advisorName[k] = data[bLine + k + 7][4].trim();
                            studentPhone[k] = data[bLine + k + 7][5].trim();
                            studentEmail[k] = data[bLine + k + 7][6].trim();
                            studentGender[k] = data[bLine + k + 7][7].trim();
                            try {
                                studentBirthday[k] = Long.parseLong(data[bLine + k + 7][8].trim());
                            } catch (NumberFormatException e) {
                                studentBirthday[k] = System.currentTimeMillis();
                            }
                            studentStreet[k] = data[bLine + k + 7][9].trim();
                            studentCity[k] = data[bLine + k + 7][10].trim();
                            studentState[k] = data[bLine + k + 7][11].trim();
                            studentZip[k] = data[bLine + k + 7][12].trim();
                            studentCustom1[k] = data[bLine + k + 7][13].trim();
                            studentCustom2[k] = data[bLine + k + 7][14].trim();
                            studentCustom3[k] = data[bLine + k + 7][15].trim();
                            studentCustom4[k] = data[bLine + k + 7][16].trim();
                            try {
                                bathroomPass[k] = Integer.parseInt(data[bLine + k + 7][17].trim());
                            } catch (NumberFormatException e) {
                                bathroomPass[k] = 0;
                            }
                            if (data[bLine + k + 7][18].equals("true")) {
                                dropped[k] = true;
                            } else {
                                dropped[k] = false;
                            }
                            parent1Name[k] = data[bLine + k + 7][19].trim();
                            parent1Phone[k] = data[bLine + k + 7][20].trim();
                            parent1AltPhone[k] = data[bLine + k + 7][21].trim();
                            parent1Email[k] = data[bLine + k + 7][22].trim();
                            autoMessage1[k] = data[bLine + k + 7][23].trim();
                            if(data[bLine+k+7][24].equals("true")){
                                language1[k]=true;}else{language1[k]=false;}
                            parent2Name[k]=data[bLine+k+7][25].trim();
                            parent2Phone[k]=data[bLine+k+7][26].trim();
                            parent2AltPhone[k]=data[bLine+k+7][27].trim();
                            parent2Email[k]=data[bLine+k+7][28].trim();
                            autoMessage2[k]=data[bLine+k+7][29].trim();
                            if(data[bLine+k+7][30].equals("true")){
                                language2[k]=true;
                            }else{language2[k]=false;}
                            for (int l = 0; l < dateCount; l++) {
                                attendanceMarks[k][l] = data[bLine + k + 7][l + 31];
                            }
                            for (int l = 0; l < assignmentCount; l++) {
                                if(data[bLine+k+7][l+31+dateCount].equals(" ")){
                                    assignmentScores[k][l]="";
                                }else{assignmentScores[k][l]=data[bLine+k+7][l+31+dateCount];
                                }}
                            for (int l = 0; l < assignmentCount; l++) {
                                if (data[bLine + k + 7][l + 31 + dateCount + assignmentCount].equals(" ")) {
                                    assignmentComments[k][l] = "";
                                } else {
                                    assignmentComments[k][l] = data[bLine + k + 7][l + 31 + dateCount + assignmentCount];
                                }
                            }
                            noteCountA[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2)]);
                            noteCountB[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 1]);
                            for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                                notes[k][l] = data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 2 + l].trim();
                            }
                        }
                        bLine = studentCount + bLine;
                        if (data[bLine + 7][0].equals("true")) {
                            gradeScaleEnabled = true;
                        } else {
                            gradeScaleEnabled = false;
                        }
                        for (int l = 0; l < 30; l++) {
                            gradeSymbols[l] = data[bLine + 8][l].trim();
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradeLowerLimits[l] = Integer.parseInt(data[bLine + 9][l].trim());
                            } catch (NumberFormatException e) {
                                gradeLowerLimits[l] = 0;
                            }
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradePercents[l] = Double.parseDouble(data[bLine + 10][l].trim());
                            } catch (NumberFormatException e) {
                                gradePercents[l] = 0;
                            }
                        }
                        chartHRow = Integer.parseInt(data[bLine + 11][0]);
                        chartVRow =Integer.parseInt(data[bLine + 11][1]);
                        for (int l = 0; l < 200; l++) {
                            savedNames[l] = data[bLine + 12][l];
                        }
                        for (int l = 0; l < 100; l++) {
                            studentStatuses[l] = data[bLine + 13][l];
                        }
                        savedGroupNameCount = Integer.parseInt(data[bLine + 14][0]);
                        groupSizeCount = Integer.parseInt(data[bLine + 14][1]);
                        for (int l = 0; l < savedGroupNameCount; l++) {
                                savedGroupNames[l] = data[bLine + 15][l];
                        }
                        for (int l = 0; l < groupSizeCount; l++) {
                            groupSizes[l] = data[bLine + 16][l];
                        }
                        for (int l = 0; l < 30; l++) {
                            groupNames[l] = data[bLine + 17][l].trim();
                        }
                        if (data[bLine + 18][1].equals("true")) {
                            categoryEnabled = true;
                            if (data[bLine + 18][0].equals("true")) {
                                weightingEnabled = true;
                            } else {
                                weightingEnabled = false;
                            }
                            if (data[bLine + 18][2].equals("true")) {
                                equalWeightingEnabled = true;
                            } else {
                                equalWeightingEnabled = false;
                            }
                            for (int l = 0; l < 10; l++) {
                                categoryNames[l] = data[bLine + 19 + l][0].trim();
                                categoryWeights[l] = data[bLine + 19 + l][1];
                                categoryColors[l] = Integer.parseInt(data[bLine + 19 + l][2]);
                                if (data[bLine + 19 + l][3].equals("true")) {
                                    categoryDropped[l] = true;
                                } else {
                                    categoryDropped[l] = false;
                                }
                            }
                            if(data[bLine+29][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+29][0];}
                            if(data[bLine+29][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+29][1];}
                        }else {
                            categoryEnabled = false;
                            weightingEnabled = false;
                            if(data[bLine+29][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+29][0];}
                            if(data[bLine+29][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+29][1];}
                        }
                        // The block layout and size match Version 16: 30 rows plus one per
                        // student.
                        nextClassOffset = 30;
                        totalNumberOfClasses++;
                        saveClassData();
                    }else{
                        nextClassOffset = 2;
                    }
                }
            }
        } else if (data[0][0].equals("Version 13")) {
            // Version 13 blocks have no row of 30 group names. The switch row is at offset 17,
            // categories at 18 to 27 and the class name row at 28, so a kept class takes 29 rows
            // plus its students.
            clearYear(context, this.currentYear);

            int bLine = 0;
            int nextClassOffset = 0,totalNumberOfClasses=0;
            for (int i = 0; i < 10; i++) {
                currentTerm = i;
                java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");
                for(int j=0;j<30;j++){
                    currentClass=j;
                    bLine = bLine + nextClassOffset;
                    studentCount=Integer.parseInt(data[bLine][3].trim());
                    dateCount=Integer.parseInt(data[bLine][4].trim());
                    assignmentCount=Integer.parseInt(data[bLine][5].trim());

                    if(studentCount<maxStudents&&studentCount!=0) {
                        for (int k = 0; k < dateCount; k++) {
                            dateMillis[k] = Long.parseLong(data[bLine + 1][k+31]);
                            dateLabels[k] = data[bLine + 2][k+31];
                        }
                        for (int k = 0; k < assignmentCount; k++) {
                            assignmentTitles[k] = data[bLine + 1][k + 31 + dateCount];
                            try {
                                assignmentDates[k] = Long.parseLong(data[bLine + 2][k + 31 + dateCount]);
                            } catch (NumberFormatException e) {
                                assignmentDates[k] = System.currentTimeMillis();
                            }
                            assignmentTypes[k] = data[bLine + 3][k + 31 + dateCount];
                            assignmentCategories[k] = data[bLine + 4][k + 31 + dateCount];
                            try {
                                assignmentPoints[k]=Double.parseDouble(data[bLine+5][k+31+dateCount]);
                            }
                            catch(NumberFormatException e){}
                            assignmentIds[k]=data[bLine+6][k+31+dateCount].trim();
                        }
                        for (int k = 0; k < studentCount; k++) {
                            firstName[k] = data[bLine + k + 7][0].trim();
                            firstPhonetic[k] = data[bLine + k + 7][1].trim();
                            lastName[k] = data[bLine + k + 7][2].trim();
                            studentId[k] = data[bLine + k + 7][3].trim();
                            advisorName[k] = data[bLine + k + 7][4].trim();
                            studentPhone[k] = data[bLine + k + 7][5].trim();
                            studentEmail[k] = data[bLine + k + 7][6].trim();
                            studentGender[k] = data[bLine + k + 7][7].trim();
                            try {
                                studentBirthday[k] = Long.parseLong(data[bLine + k + 7][8].trim());
                            } catch (NumberFormatException e) {
                                studentBirthday[k] = System.currentTimeMillis();
                            }
                            studentStreet[k] = data[bLine + k + 7][9].trim();
                            studentCity[k] = data[bLine + k + 7][10].trim();
                            studentState[k] = data[bLine + k + 7][11].trim();
                            studentZip[k] = data[bLine + k + 7][12].trim();
                            studentCustom1[k] = data[bLine + k + 7][13].trim();
                            studentCustom2[k] = data[bLine + k + 7][14].trim();
                            studentCustom3[k] = data[bLine + k + 7][15].trim();
                            studentCustom4[k] = data[bLine + k + 7][16].trim();
                            try {
                                bathroomPass[k] = Integer.parseInt(data[bLine + k + 7][17].trim());
                            } catch (NumberFormatException e) {
                                bathroomPass[k] = 0;
                            }
                            if (data[bLine + k + 7][18].equals("true")) {
                                dropped[k] = true;
                            } else {
                                dropped[k] = false;
                            }
                            parent1Name[k] = data[bLine + k + 7][19].trim();
                            parent1Phone[k] = data[bLine + k + 7][20].trim();
                            parent1AltPhone[k] = data[bLine + k + 7][21].trim();
                            parent1Email[k] = data[bLine + k + 7][22].trim();
                            autoMessage1[k] = data[bLine + k + 7][23].trim();
                            if(data[bLine+k+7][24].equals("true")){
                                language1[k]=true;}else{language1[k]=false;}
                            parent2Name[k]=data[bLine+k+7][25].trim();
                            parent2Phone[k]=data[bLine+k+7][26].trim();
                            parent2AltPhone[k]=data[bLine+k+7][27].trim();
                            parent2Email[k]=data[bLine+k+7][28].trim();
                            autoMessage2[k]=data[bLine+k+7][29].trim();
                            if(data[bLine+k+7][30].equals("true")){
                                language2[k]=true;
                            }else{language2[k]=false;}
                            for (int l = 0; l < dateCount; l++) {
                                attendanceMarks[k][l] = data[bLine + k + 7][l + 31];
                            }
                            for (int l = 0; l < assignmentCount; l++) {
                                if(data[bLine+k+7][l+31+dateCount].equals(" ")){
                                    assignmentScores[k][l]="";
                                }else{assignmentScores[k][l]=data[bLine+k+7][l+31+dateCount];
                                }}
                            for (int l = 0; l < assignmentCount; l++) {
                                if (data[bLine + k + 7][l + 31 + dateCount + assignmentCount].equals(" ")) {
                                    assignmentComments[k][l] = "";
                                } else {
                                    assignmentComments[k][l] = data[bLine + k + 7][l + 31 + dateCount + assignmentCount];
                                }
                            }
                            noteCountA[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2)]);
                            noteCountB[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 1]);
                            for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                                notes[k][l] = data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 2 + l].trim();
                            }
                        }
                        bLine = studentCount + bLine;
                        if (data[bLine + 7][0].equals("true")) {
                            gradeScaleEnabled = true;
                        } else {
                            gradeScaleEnabled = false;
                        }
                        for (int l = 0; l < 30; l++) {
                            gradeSymbols[l] = data[bLine + 8][l].trim();
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradeLowerLimits[l] = Integer.parseInt(data[bLine + 9][l].trim());
                            } catch (NumberFormatException e) {
                                gradeLowerLimits[l] = 0;
                            }
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradePercents[l] = Double.parseDouble(data[bLine + 10][l].trim());
                            } catch (NumberFormatException e) {
                                gradePercents[l] = 0;
                            }
                        }
                        chartHRow = Integer.parseInt(data[bLine + 11][0]);
                        chartVRow =Integer.parseInt(data[bLine + 11][1]);
                        for (int l = 0; l < 200; l++) {
                            savedNames[l] = data[bLine + 12][l];
                        }
                        for (int l = 0; l < 100; l++) {
                            studentStatuses[l] = data[bLine + 13][l];
                        }
                        savedGroupNameCount = Integer.parseInt(data[bLine + 14][0]);
                        groupSizeCount = Integer.parseInt(data[bLine + 14][1]);
                        for (int l = 0; l < savedGroupNameCount; l++) {
                            savedGroupNames[l] = data[bLine + 15][l];
                        }
                        for (int l = 0; l < groupSizeCount; l++) {
                            groupSizes[l] = data[bLine + 16][l];
                        }
                        // Switch row at offset 17: weighting, category and equal-weighting flags.
                        if (data[bLine + 17][1].equals("true")) {
                            categoryEnabled = true;
                            if (data[bLine + 17][0].equals("true")) {
                                weightingEnabled = true;
                            } else {
                                weightingEnabled = false;
                            }
                            if (data[bLine + 17][2].equals("true")) {
                                equalWeightingEnabled = true;
                            } else {
                                equalWeightingEnabled = false;
                            }
                            for (int l = 0; l < 10; l++) {
                                categoryNames[l] = data[bLine + 18 + l][0].trim();
                                categoryWeights[l] = data[bLine + 18 + l][1];
                                categoryColors[l] = Integer.parseInt(data[bLine + 18 + l][2]);
                                if (data[bLine + 18 + l][3].equals("true")) {
                                    categoryDropped[l] = true;
                                } else {
                                    categoryDropped[l] = false;
                                }
                            }
                            if(data[bLine+28][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+28][0];}
                            if(data[bLine+28][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+28][1];}
                        }else {
                            categoryEnabled = false;
                            weightingEnabled = false;
                            if(data[bLine+28][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+28][0];}
                            if(data[bLine+28][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+28][1];}
                        }
                        // Twenty-nine fixed rows, one fewer than Version 14 because the group-name
                        // row is absent.
                        nextClassOffset = 29;
                        totalNumberOfClasses++;
                        saveClassData();
                    }else{
                        nextClassOffset = 2;
                    }
                }
            }

        } else if (data[0][0].equals("Version 12")) {
            // Version 12 uses the Version 13 row layout, but equalWeightingEnabled is never read
            // from its switch row.
            clearYear(context, this.currentYear);

            int bLine = 0;
            int nextClassOffset = 0,totalNumberOfClasses=0;
            for (int i = 0; i < 10; i++) {
                currentTerm = i;
                java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");
                for(int j=0;j<30;j++){
                    currentClass=j;
                    bLine = bLine + nextClassOffset;
                    studentCount=Integer.parseInt(data[bLine][3].trim());
                    dateCount=Integer.parseInt(data[bLine][4].trim());
                    assignmentCount=Integer.parseInt(data[bLine][5].trim());

                    if(studentCount<maxStudents&&studentCount!=0) {
                        for (int k = 0; k < dateCount; k++) {
                            dateMillis[k] = Long.parseLong(data[bLine + 1][k+31]);
                            dateLabels[k] = data[bLine + 2][k+31];
                        }
                        for (int k = 0; k < assignmentCount; k++) {
                            assignmentTitles[k] = data[bLine + 1][k + 31 + dateCount];
                            try {
                                assignmentDates[k] = Long.parseLong(data[bLine + 2][k + 31 + dateCount]);
                            } catch (NumberFormatException e) {
                                assignmentDates[k] = System.currentTimeMillis();
                            }
                            assignmentTypes[k] = data[bLine + 3][k + 31 + dateCount];
                            assignmentCategories[k] = data[bLine + 4][k + 31 + dateCount];
                            try {
                                assignmentPoints[k]=Double.parseDouble(data[bLine+5][k+31+dateCount]);
                            }
                            catch(NumberFormatException e){}
                            assignmentIds[k]=data[bLine+6][k+31+dateCount].trim();
                        }
                        for (int k = 0; k < studentCount; k++) {
                            firstName[k] = data[bLine + k + 7][0].trim();
                            firstPhonetic[k] = data[bLine + k + 7][1].trim();
                            lastName[k] = data[bLine + k + 7][2].trim();
                            studentId[k] = data[bLine + k + 7][3].trim();
                            advisorName[k] = data[bLine + k + 7][4].trim();
                            studentPhone[k] = data[bLine + k + 7][5].trim();
                            studentEmail[k] = data[bLine + k + 7][6].trim();
                            studentGender[k] = data[bLine + k + 7][7].trim();
                            try {
                                studentBirthday[k] = Long.parseLong(data[bLine + k + 7][8].trim());
                            } catch (NumberFormatException e) {
                                studentBirthday[k] = System.currentTimeMillis();
                            }
                            studentStreet[k] = data[bLine + k + 7][9].trim();
                            studentCity[k] = data[bLine + k + 7][10].trim();
                            studentState[k] = data[bLine + k + 7][11].trim();
                            studentZip[k] = data[bLine + k + 7][12].trim();
                            studentCustom1[k] = data[bLine + k + 7][13].trim();
                            studentCustom2[k] = data[bLine + k + 7][14].trim();
                            studentCustom3[k] = data[bLine + k + 7][15].trim();
                            studentCustom4[k] = data[bLine + k + 7][16].trim();
                            try {
                                bathroomPass[k] = Integer.parseInt(data[bLine + k + 7][17].trim());
                            } catch (NumberFormatException e) {
                                bathroomPass[k] = 0;
                            }
                            if (data[bLine + k + 7][18].equals("true")) {
                                dropped[k] = true;
                            } else {
                                dropped[k] = false;
                            }
                            parent1Name[k] = data[bLine + k + 7][19].trim();
                            parent1Phone[k] = data[bLine + k + 7][20].trim();
                            parent1AltPhone[k] = data[bLine + k + 7][21].trim();
                            parent1Email[k] = data[bLine + k + 7][22].trim();
                            autoMessage1[k] = data[bLine + k + 7][23].trim();
                            if(data[bLine+k+7][24].equals("true")){
                                language1[k]=true;}else{language1[k]=false;}
                            parent2Name[k]=data[bLine+k+7][25].trim();
                            parent2Phone[k]=data[bLine+k+7][26].trim();
                            parent2AltPhone[k]=data[bLine+k+7][27].trim();
                            parent2Email[k]=data[bLine+k+7][28].trim();
                            autoMessage2[k]=data[bLine+k+7][29].trim();
                            if(data[bLine+k+7][30].equals("true")){
                                language2[k]=true;
                            }else{language2[k]=false;}
                            for (int l = 0; l < dateCount; l++) {
                                attendanceMarks[k][l] = data[bLine + k + 7][l + 31];
                            }
                            for (int l = 0; l < assignmentCount; l++) {
                                if(data[bLine+k+7][l+31+dateCount].equals(" ")){
                                    assignmentScores[k][l]="";
                                }else{assignmentScores[k][l]=data[bLine+k+7][l+31+dateCount];
                                }}
                            for (int l = 0; l < assignmentCount; l++) {
                                if (data[bLine + k + 7][l + 31 + dateCount + assignmentCount].equals(" ")) {
                                    assignmentComments[k][l] = "";
                                } else {
                                    assignmentComments[k][l] = data[bLine + k + 7][l + 31 + dateCount + assignmentCount];
                                }
                            }
                            noteCountA[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2)]);
                            noteCountB[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 1]);
                            for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                                notes[k][l] = data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 2 + l].trim();
                            }
                        }
                        bLine = studentCount + bLine;
                        if (data[bLine + 7][0].equals("true")) {
                            gradeScaleEnabled = true;
                        } else {
                            gradeScaleEnabled = false;
                        }
                        for (int l = 0; l < 30; l++) {
                            gradeSymbols[l] = data[bLine + 8][l].trim();
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradeLowerLimits[l] = Integer.parseInt(data[bLine + 9][l].trim());
                            } catch (NumberFormatException e) {
                                gradeLowerLimits[l] = 0;
                            }
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradePercents[l] = Double.parseDouble(data[bLine + 10][l].trim());
                            } catch (NumberFormatException e) {
                                gradePercents[l] = 0;
                            }
                        }
                        chartHRow = Integer.parseInt(data[bLine + 11][0]);
                        chartVRow =Integer.parseInt(data[bLine + 11][1]);
                        for (int l = 0; l < 200; l++) {
                            savedNames[l] = data[bLine + 12][l];
                        }
                        for (int l = 0; l < 100; l++) {
                            studentStatuses[l] = data[bLine + 13][l];
                        }
                        savedGroupNameCount = Integer.parseInt(data[bLine + 14][0]);
                        groupSizeCount = Integer.parseInt(data[bLine + 14][1]);
                        for (int l = 0; l < savedGroupNameCount; l++) {
                            savedGroupNames[l] = data[bLine + 15][l];
                        }
                        for (int l = 0; l < groupSizeCount; l++) {
                            groupSizes[l] = data[bLine + 16][l];
                        }
                        // Only the weighting flag in column 0 is read alongside the category
                        // switch.
                        if (data[bLine + 17][1].equals("true")) {
                            categoryEnabled = true;
                            if (data[bLine + 17][0].equals("true")) {
                                weightingEnabled = true;
                            } else {
                                weightingEnabled = false;
                            }
                            for (int l = 0; l < 10; l++) {
                                categoryNames[l] = data[bLine + 18 + l][0].trim();
                                categoryWeights[l] = data[bLine + 18 + l][1];
                                categoryColors[l] = Integer.parseInt(data[bLine + 18 + l][2]);
                                if (data[bLine + 18 + l][3].equals("true")) {
                                    categoryDropped[l] = true;
                                } else {
                                    categoryDropped[l] = false;
                                }
                            }
                            if(data[bLine+28][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+28][0];}
                            if(data[bLine+28][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+28][1];}
                        }else {
                            categoryEnabled = false;
                            weightingEnabled = false;
                            if(data[bLine+28][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+28][0];}
                            if(data[bLine+28][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+28][1];}
                        }
                        nextClassOffset = 29;
                        totalNumberOfClasses++;
                        saveClassData();
                    }else{
                        nextClassOffset = 2;
                    }
                }
            }

        }else if (data[0][0].equals("Version 11")) {
            // Version 11 uses the Version 12 layout. Its category rows carry no dropped flag, so
            // every category is imported as not dropped.
            clearYear(context, this.currentYear);

            int bLine = 0;
            int nextClassOffset = 0,totalNumberOfClasses=0;
            for (int i = 0; i < 10; i++) {
                currentTerm = i;
                java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");
                for(int j=0;j<30;j++){
                    currentClass=j;
                    bLine = bLine + nextClassOffset;
                    studentCount=Integer.parseInt(data[bLine][3].trim());
                    dateCount=Integer.parseInt(data[bLine][4].trim());
                    assignmentCount=Integer.parseInt(data[bLine][5].trim());

                    if(studentCount<maxStudents&&studentCount!=0) {
                        for (int k = 0; k < dateCount; k++) {
                            dateMillis[k] = Long.parseLong(data[bLine + 1][k+31]);
                            dateLabels[k] = data[bLine + 2][k+31];
                        }
                        for (int k = 0; k < assignmentCount; k++) {
                            assignmentTitles[k] = data[bLine + 1][k + 31 + dateCount];
                            try {
                                assignmentDates[k] = Long.parseLong(data[bLine + 2][k + 31 + dateCount]);
                            } catch (NumberFormatException e) {
                                assignmentDates[k] = System.currentTimeMillis();
                            }
                            assignmentTypes[k] = data[bLine + 3][k + 31 + dateCount];
                            assignmentCategories[k] = data[bLine + 4][k + 31 + dateCount];
                            try {
                                assignmentPoints[k]=Double.parseDouble(data[bLine+5][k+31+dateCount]);
                            }
                            catch(NumberFormatException e){}
                            assignmentIds[k]=data[bLine+6][k+31+dateCount].trim();
                        }
                        for (int k = 0; k < studentCount; k++) {
                            firstName[k] = data[bLine + k + 7][0].trim();
                            firstPhonetic[k] = data[bLine + k + 7][1].trim();
                            lastName[k] = data[bLine + k + 7][2].trim();
                            studentId[k] = data[bLine + k + 7][3].trim();
                            advisorName[k] = data[bLine + k + 7][4].trim();
                            studentPhone[k] = data[bLine + k + 7][5].trim();
                            studentEmail[k] = data[bLine + k + 7][6].trim();
                            studentGender[k] = data[bLine + k + 7][7].trim();
                            try {
                                studentBirthday[k] = Long.parseLong(data[bLine + k + 7][8].trim());
                            } catch (NumberFormatException e) {
                                studentBirthday[k] = System.currentTimeMillis();
                            }
                            studentStreet[k] = data[bLine + k + 7][9].trim();
                            studentCity[k] = data[bLine + k + 7][10].trim();
                            studentState[k] = data[bLine + k + 7][11].trim();
                            studentZip[k] = data[bLine + k + 7][12].trim();
                            studentCustom1[k] = data[bLine + k + 7][13].trim();
                            studentCustom2[k] = data[bLine + k + 7][14].trim();
                            studentCustom3[k] = data[bLine + k + 7][15].trim();
                            studentCustom4[k] = data[bLine + k + 7][16].trim();
                            try {
                                bathroomPass[k] = Integer.parseInt(data[bLine + k + 7][17].trim());
                            } catch (NumberFormatException e) {
                                bathroomPass[k] = 0;
                            }
                            if (data[bLine + k + 7][18].equals("true")) {
                                dropped[k] = true;
                            } else {
                                dropped[k] = false;
                            }
                            parent1Name[k] = data[bLine + k + 7][19].trim();
                            parent1Phone[k] = data[bLine + k + 7][20].trim();
                            parent1AltPhone[k] = data[bLine + k + 7][21].trim();
                            parent1Email[k] = data[bLine + k + 7][22].trim();
                            autoMessage1[k] = data[bLine + k + 7][23].trim();
                            if(data[bLine+k+7][24].equals("true")){
                                language1[k]=true;}else{language1[k]=false;}
                            parent2Name[k]=data[bLine+k+7][25].trim();
                            parent2Phone[k]=data[bLine+k+7][26].trim();
                            parent2AltPhone[k]=data[bLine+k+7][27].trim();
                            parent2Email[k]=data[bLine+k+7][28].trim();
                            autoMessage2[k]=data[bLine+k+7][29].trim();
                            if(data[bLine+k+7][30].equals("true")){
                                language2[k]=true;
                            }else{language2[k]=false;}
                            for (int l = 0; l < dateCount; l++) {
                                attendanceMarks[k][l] = data[bLine + k + 7][l + 31];
                            }
                            for (int l = 0; l < assignmentCount; l++) {
                                if(data[bLine+k+7][l+31+dateCount].equals(" ")){
                                    assignmentScores[k][l]="";
                                }else{assignmentScores[k][l]=data[bLine+k+7][l+31+dateCount];
                                }}
                            for (int l = 0; l < assignmentCount; l++) {
                                if (data[bLine + k + 7][l + 31 + dateCount + assignmentCount].equals(" ")) {
                                    assignmentComments[k][l] = "";
                                } else {
                                    assignmentComments[k][l] = data[bLine + k + 7][l + 31 + dateCount + assignmentCount];
                                }
                            }
                            noteCountA[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2)]);
                            noteCountB[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 1]);
                            for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                                notes[k][l] = data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 2 + l].trim();
                            }
                        }
                        bLine = studentCount + bLine;
                        if (data[bLine + 7][0].equals("true")) {
                            gradeScaleEnabled = true;
                        } else {
                            gradeScaleEnabled = false;
                        }
                        for (int l = 0; l < 30; l++) {
                            gradeSymbols[l] = data[bLine + 8][l].trim();
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradeLowerLimits[l] = Integer.parseInt(data[bLine + 9][l].trim());
                            } catch (NumberFormatException e) {
                                gradeLowerLimits[l] = 0;
                            }
                        }
                        for (int l = 0; l < 30; l++) {
                            try {
                                gradePercents[l] = Double.parseDouble(data[bLine + 10][l].trim());
                            } catch (NumberFormatException e) {
                                gradePercents[l] = 0;
                            }
                        }
                        chartHRow = Integer.parseInt(data[bLine + 11][0]);
                        chartVRow =Integer.parseInt(data[bLine + 11][1]);
                        for (int l = 0; l < 200; l++) {
                            savedNames[l] = data[bLine + 12][l];
                        }
                        for (int l = 0; l < 100; l++) {
                            studentStatuses[l] = data[bLine + 13][l];
                        }
                        savedGroupNameCount = Integer.parseInt(data[bLine + 14][0]);
                        groupSizeCount = Integer.parseInt(data[bLine + 14][1]);
                        for (int l = 0; l < savedGroupNameCount; l++) {
                            savedGroupNames[l] = data[bLine + 15][l];
                        }
                        for (int l = 0; l < groupSizeCount; l++) {
                            groupSizes[l] = data[bLine + 16][l];
                        }
                        if (data[bLine + 17][1].equals("true")) {
                            categoryEnabled = true;
                            if (data[bLine + 17][0].equals("true")) {
                                weightingEnabled = true;
                            } else {
                                weightingEnabled = false;
                            }
                            for (int l = 0; l < 10; l++) {
                                categoryNames[l] = data[bLine + 18 + l][0].trim();
                                categoryWeights[l] = data[bLine + 18 + l][1];
                                categoryColors[l] = Integer.parseInt(data[bLine + 18 + l][2]);
                                    categoryDropped[l] = false;
                            }
                            if(data[bLine+28][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+28][0];}
                            if(data[bLine+28][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+28][1];}
                        }else {
                            categoryEnabled = false;
                            weightingEnabled = false;
                            if(data[bLine+28][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+28][0];}
                            if(data[bLine+28][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+28][1];}
                        }
                        nextClassOffset = 29;
                        totalNumberOfClasses++;
                        saveClassData();
                    }else{
                        nextClassOffset = 2;
                    }
                }
            }

        }else if(data[0][0].equals("Version 10")){
            // Version 10 shares the 29-row layout but parses assignment dates, points, birthdays,
            // grade limits and percents with no fallback. Any such cell that doesn't parse ends
            // the import, and nothing from the file is saved.
            clearYear(context, this.currentYear);

            int bLine = 0;
            int nextClassOffset = 0,totalNumberOfClasses=0;
            for (int i = 0; i < 10; i++) {
                currentTerm = i;
                java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");
                for(int j=0;j<30;j++){
                    currentClass=j;
                    bLine = bLine + nextClassOffset;
                    studentCount=Integer.parseInt(data[bLine][3].trim());
                    dateCount=Integer.parseInt(data[bLine][4].trim());
                    assignmentCount=Integer.parseInt(data[bLine][5].trim());

                    if(studentCount<maxStudents&&studentCount!=0) {
                        for (int k = 0; k < dateCount; k++) {
                            dateMillis[k] = Long.parseLong(data[bLine + 1][k+31]);
                            dateLabels[k] = data[bLine + 2][k+31];
                        }
                        for (int k = 0; k < assignmentCount; k++) {
                            assignmentTitles[k] = data[bLine + 1][k + 31 + dateCount];
                            assignmentDates[k] = Long.parseLong(data[bLine + 2][k + 31 + dateCount]);
                            assignmentTypes[k] = data[bLine + 3][k + 31 + dateCount];
                            assignmentCategories[k] = data[bLine + 4][k + 31 + dateCount];
                            assignmentPoints[k]=Double.parseDouble(data[bLine+5][k+31+dateCount]);
                            assignmentIds[k]=data[bLine+6][k+31+dateCount].trim();
                        }
                        for (int k = 0; k < studentCount; k++) {
                            firstName[k] = data[bLine + k + 7][0].trim();
                            firstPhonetic[k] = data[bLine + k + 7][1].trim();
                            lastName[k] = data[bLine + k + 7][2].trim();
                            studentId[k] = data[bLine + k + 7][3].trim();
                            advisorName[k] = data[bLine + k + 7][4].trim();
                            studentPhone[k] = data[bLine + k + 7][5].trim();
                            studentEmail[k] = data[bLine + k + 7][6].trim();
                            studentGender[k] = data[bLine + k + 7][7].trim();
                            studentBirthday[k] = Long.parseLong(data[bLine + k + 7][8].trim());
                            studentStreet[k] = data[bLine + k + 7][9].trim();
                            studentCity[k] = data[bLine + k + 7][10].trim();
                            studentState[k] = data[bLine + k + 7][11].trim();
                            studentZip[k] = data[bLine + k + 7][12].trim();
                            studentCustom1[k] = data[bLine + k + 7][13].trim();
                            studentCustom2[k] = data[bLine + k + 7][14].trim();
                            studentCustom3[k] = data[bLine + k + 7][15].trim();
                            studentCustom4[k] = data[bLine + k + 7][16].trim();
                            try {
                                bathroomPass[k] = Integer.parseInt(data[bLine + k + 7][17].trim());
                            } catch (NumberFormatException e) {
                                bathroomPass[k] = 0;
                            }
                            if (data[bLine + k + 7][18].equals("true")) {
                                dropped[k] = true;
                            } else {
                                dropped[k] = false;
                            }
                            parent1Name[k] = data[bLine + k + 7][19].trim();
                            parent1Phone[k] = data[bLine + k + 7][20].trim();
                            parent1AltPhone[k] = data[bLine + k + 7][21].trim();
                            parent1Email[k] = data[bLine + k + 7][22].trim();
                            autoMessage1[k] = data[bLine + k + 7][23].trim();
                            if(data[bLine+k+7][24].equals("true")){
                                language1[k]=true;}else{language1[k]=false;}
                            parent2Name[k]=data[bLine+k+7][25].trim();
                            parent2Phone[k]=data[bLine+k+7][26].trim();
                            parent2AltPhone[k]=data[bLine+k+7][27].trim();
                            parent2Email[k]=data[bLine+k+7][28].trim();
                            autoMessage2[k]=data[bLine+k+7][29].trim();
                            if(data[bLine+k+7][30].equals("true")){
                                language2[k]=true;
                            }else{language2[k]=false;}
                            for (int l = 0; l < dateCount; l++) {
                                attendanceMarks[k][l] = data[bLine + k + 7][l + 31];
                            }
                            for (int l = 0; l < assignmentCount; l++) {
                                if(data[bLine+k+7][l+31+dateCount].equals(" ")){
                                    assignmentScores[k][l]="";
                                }else{assignmentScores[k][l]=data[bLine+k+7][l+31+dateCount];
                                }}
                            for (int l = 0; l < assignmentCount; l++) {
                                if (data[bLine + k + 7][l + 31 + dateCount + assignmentCount].equals(" ")) {
                                    assignmentComments[k][l] = "";
                                } else {
                                    assignmentComments[k][l] = data[bLine + k + 7][l + 31 + dateCount + assignmentCount];
                                }
                            }
                            noteCountA[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2)]);
                            noteCountB[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 1]);
                            for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                                notes[k][l] = data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 2 + l].trim();
                            }
                        }
                        bLine = studentCount + bLine;
                        if (data[bLine + 7][0].equals("true")) {
                            gradeScaleEnabled = true;
                        } else {
                            gradeScaleEnabled = false;
                        }
                        for (int l = 0; l < 30; l++) {
                            gradeSymbols[l] = data[bLine + 8][l].trim();
                        }
                        for (int l = 0; l < 30; l++) {
                            gradeLowerLimits[l] = Integer.parseInt(data[bLine + 9][l].trim());
                        }
                        for (int l = 0; l < 30; l++) {
                            gradePercents[l] = Double.parseDouble(data[bLine + 10][l].trim());
                        }
                        chartHRow = Integer.parseInt(data[bLine + 11][0]);
                        chartVRow =Integer.parseInt(data[bLine + 11][1]);
                        for (int l = 0; l < 200; l++) {
                            savedNames[l] = data[bLine + 12][l];
                        }
                        for (int l = 0; l < 100; l++) {
                            studentStatuses[l] = data[bLine + 13][l];
                        }
                        savedGroupNameCount = Integer.parseInt(data[bLine + 14][0]);
                        groupSizeCount = Integer.parseInt(data[bLine + 14][1]);
                        for (int l = 0; l < savedGroupNameCount; l++) {
                            savedGroupNames[l] = data[bLine + 15][l];
                        }
                        for (int l = 0; l < groupSizeCount; l++) {
                            groupSizes[l] = data[bLine + 16][l];
                        }
                        // A single flag in column 0 turns on both categories and weighting.
                        // Category rows hold only a name and a weight, so every colour is 0 and no
                        // category is dropped.
                        if (data[bLine + 17][0].equals("true")) {
                            categoryEnabled = true;
                            weightingEnabled = true;
                            for (int l = 0; l < 10; l++) {
                                categoryNames[l] = data[bLine + 18 + l][0];
                                categoryWeights[l] = data[bLine + 18 + l][1];
                                categoryColors[l] = 0;
                                categoryDropped[l] = false;
                            }
                            if(data[bLine+28][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+28][0];}
                            if(data[bLine+28][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+28][1];}
                        }else {
                            categoryEnabled = false;
                            weightingEnabled = false;
                            if(data[bLine+28][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+28][0];}
                            if(data[bLine+28][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+28][1];}
                        }
                        nextClassOffset = 29;
                        totalNumberOfClasses++;
                        saveClassData();
                    }else{
                        nextClassOffset = 2;
                    }
                }
            }
        }else if(data[0][0].equals("Version 9")){
            // Version 9 blocks have no grade-scale or group-name rows. After the students come the
            // chart row at 7, saved names 8, statuses 9, group counts 10, group names 11, group
            // sizes 12, category flag 13, categories 14 to 23 and the class name row at 24. A kept
            // class therefore takes 25 rows plus its students.
            clearYear(context, this.currentYear);

            int bLine = 0;
            int nextClassOffset = 0,totalNumberOfClasses=0;
            for (int i = 0; i < 10; i++) {
                currentTerm = i;
                java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");
                for(int j=0;j<30;j++){
                    currentClass=j;
                    bLine = bLine + nextClassOffset;
                    studentCount=Integer.parseInt(data[bLine][3].trim());
                    dateCount=Integer.parseInt(data[bLine][4].trim());
                    assignmentCount=Integer.parseInt(data[bLine][5].trim());

                    if(studentCount<maxStudents&&studentCount!=0) {
                        for (int k = 0; k < dateCount; k++) {
                            dateMillis[k] = Long.parseLong(data[bLine + 1][k+31]);
                            dateLabels[k] = data[bLine + 2][k+31];
                        }
                        for (int k = 0; k < assignmentCount; k++) {
                            assignmentTitles[k] = data[bLine + 1][k + 31 + dateCount];
                            assignmentDates[k] = Long.parseLong(data[bLine + 2][k + 31 + dateCount]);
                            assignmentTypes[k] = data[bLine + 3][k + 31 + dateCount];
                            assignmentCategories[k] = data[bLine + 4][k + 31 + dateCount];
                            assignmentPoints[k]=Double.parseDouble(data[bLine+5][k+31+dateCount]);
                            assignmentIds[k]=data[bLine+6][k+31+dateCount].trim();
                        }
                        for (int k = 0; k < studentCount; k++) {
                            firstName[k] = data[bLine + k + 7][0].trim();
                            firstPhonetic[k] = data[bLine + k + 7][1].trim();
                            lastName[k] = data[bLine + k + 7][2].trim();
                            studentId[k] = data[bLine + k + 7][3].trim();
                            advisorName[k] = data[bLine + k + 7][4].trim();
                            studentPhone[k] = data[bLine + k + 7][5].trim();
                            studentEmail[k] = data[bLine + k + 7][6].trim();
                            studentGender[k] = data[bLine + k + 7][7].trim();
                            studentBirthday[k] = Long.parseLong(data[bLine + k + 7][8].trim());
                            studentStreet[k] = data[bLine + k + 7][9].trim();
                            studentCity[k] = data[bLine + k + 7][10].trim();
                            studentState[k] = data[bLine + k + 7][11].trim();
                            studentZip[k] = data[bLine + k + 7][12].trim();
                            studentCustom1[k] = data[bLine + k + 7][13].trim();
                            studentCustom2[k] = data[bLine + k + 7][14].trim();
                            studentCustom3[k] = data[bLine + k + 7][15].trim();
                            studentCustom4[k] = data[bLine + k + 7][16].trim();
                            try {
                                bathroomPass[k] = Integer.parseInt(data[bLine + k + 7][17].trim());
                            } catch (NumberFormatException e) {
                                bathroomPass[k] = 0;
                            }
                            if (data[bLine + k + 7][18].equals("true")) {
                                dropped[k] = true;
                            } else {
                                dropped[k] = false;
                            }
                            parent1Name[k] = data[bLine + k + 7][19].trim();
                            parent1Phone[k] = data[bLine + k + 7][20].trim();
                            parent1AltPhone[k] = data[bLine + k + 7][21].trim();
                            parent1Email[k] = data[bLine + k + 7][22].trim();
                            autoMessage1[k] = data[bLine + k + 7][23].trim();
                            if(data[bLine+k+7][24].equals("true")){
                                language1[k]=true;}else{language1[k]=false;}
                            parent2Name[k]=data[bLine+k+7][25].trim();
                            parent2Phone[k]=data[bLine+k+7][26].trim();
                            parent2AltPhone[k]=data[bLine+k+7][27].trim();
                            parent2Email[k]=data[bLine+k+7][28].trim();
                            autoMessage2[k]=data[bLine+k+7][29].trim();
                            if(data[bLine+k+7][30].equals("true")){
                                language2[k]=true;
                            }else{language2[k]=false;}
                            for (int l = 0; l < dateCount; l++) {
                                attendanceMarks[k][l] = data[bLine + k + 7][l + 31];
                            }
                            for (int l = 0; l < assignmentCount; l++) {
                                if(data[bLine+k+7][l+31+dateCount].equals(" ")){
                                    assignmentScores[k][l]="";
                                }else{assignmentScores[k][l]=data[bLine+k+7][l+31+dateCount];
                                }}
                            for (int l = 0; l < assignmentCount; l++) {
                                if (data[bLine + k + 7][l + 31 + dateCount + assignmentCount].equals(" ")) {
                                    assignmentComments[k][l] = "";
                                } else {
                                    assignmentComments[k][l] = data[bLine + k + 7][l + 31 + dateCount + assignmentCount];
                                }
                            }
                            noteCountA[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2)]);
                            noteCountB[k] = Integer.parseInt(data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 1]);
                            for (int l = 0; l < noteCountA[k] * 2 + noteCountB[k] * 2; l++) {
                                notes[k][l] = data[bLine + k + 7][dateCount + 31 + (assignmentCount * 2) + 2 + l].trim();
                            }
                        }
                        bLine = studentCount + bLine;
                        // this format has no grade scale, so the defaults are used
                        gradeScaleEnabled=false;
                        // The default scale strings use the stored layout, with a placeholder at
                        // index 0, so row l is read at l+1. Each must hold at least 31 fields.
                        String [] symbols=context.getString(R.string.DefaultGradeSymbolString).split(",");
                        String[] percents=context.getString(R.string.DefaultGradePercentString).split(",");
                        String [] limits=context.getString(R.string.DefaultGradePercentLimitString).split(",");
                        for(int l=0;l<30;l++){
                            gradeSymbols[l]=symbols[l+1];
                            gradePercents[l]=Double.parseDouble(percents[l+1].trim());
                            gradeLowerLimits[l]=Integer.parseInt(limits[l+1].trim());
                        }
                        chartHRow = Integer.parseInt(data[bLine + 7][0]);
                        chartVRow =Integer.parseInt(data[bLine + 7][1]);
                        for (int l = 0; l < 200; l++) {
                            savedNames[l] = data[bLine + 8][l];
                        }
                        for (int l = 0; l < 100; l++) {
                            studentStatuses[l] = data[bLine + 9][l];
                        }
                        savedGroupNameCount = Integer.parseInt(data[bLine + 10][0]);
                        groupSizeCount = Integer.parseInt(data[bLine + 10][1]);
                        for (int l = 0; l < savedGroupNameCount; l++) {
                            savedGroupNames[l] = data[bLine + 11][l];
                        }
                        for (int l = 0; l < groupSizeCount; l++) {
                            groupSizes[l] = data[bLine + 12][l];
                        }
                        if (data[bLine + 13][0].equals("true")) {
                            categoryEnabled = true;
                            weightingEnabled = true;
                            for (int l = 0; l < 10; l++) {
                                categoryNames[l] = data[bLine + 14 + l][0];
                                categoryWeights[l] = data[bLine + 14 + l][1];
                                categoryColors[l] = 0;
                                categoryDropped[l] = false;
                            }
                            if(data[bLine+24][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+24][0];}
                            if(data[bLine+24][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+24][1];}
                        }else {
                            categoryEnabled = false;
                            weightingEnabled = false;
                            if(data[bLine+24][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[bLine+24][0];}
                            if(data[bLine+24][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[bLine+24][1];}
                        }
                        nextClassOffset = 25;
                        totalNumberOfClasses++;
                        saveClassData();
                    }else{
                        nextClassOffset = 2;
                    }
                }
            }
        }else if(data[0][0].equals("Version 8")){
            // Version 8 stores dates as text, not milliseconds. They are parsed month-first or
            // day-first according to the USdate preference, month-first when it is unset.
            clearYear(context, this.currentYear);
            SimpleDateFormat simpleDate;
            if(prefs.getBoolean("USdate",true)){
                simpleDate=new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
            }else{
                simpleDate=new SimpleDateFormat("d/M/yyyy",Locale.getDefault());
            }
            // date is shared by every parse below. A ParseException is only printed, so the entry
            // takes the last successfully parsed time. If nothing has parsed yet, the
            // NullPointerException goes to the outer catch.
            Date date=null;
            int line=0,nextClassOffset=0,totalNumberOfClasses=0;
            // this format holds 6 terms of 10 classes and a 7th term of 20 classes
            for (int v=0;v<7;v++) {
                currentTerm=v;
                java.util.Arrays.fill(classNames,"");java.util.Arrays.fill(classRooms,"");
                // Terms 0 to 5 fill class slots 0 to 9 and term 6 fills slots 0 to 19; terms 7 to
                // 9 stay cleared.
                int classesInTerm = v<6 ? 10 : 20;
                for(int j=0;j<classesInTerm;j++) {
                    currentClass=j;
                    line=line+nextClassOffset;
                    studentCount=Integer.parseInt(data[line][3].trim());
                    dateCount=Integer.parseInt(data[line][4].trim());
                    assignmentCount=Integer.parseInt(data[line][5].trim());
                    // Block layout: header, then seven rows of 22 fixed columns followed by date
                    // and assignment columns, then one row per student from line+8.
                    if(studentCount<maxStudents&&studentCount!=0){
                        // Date columns start at 22: date text on row line+1 and labels on row
                        // line+3. Assignment titles are on row line+1, dates on line+2, then
                        // types, categories, points and IDs on line+4 to line+7.
                        for (int k = 0; k < dateCount; k++) {
                            try {
                                date = simpleDate.parse(data[line + 1][k + 22]);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            dateMillis[k] = date.getTime();
                            dateLabels[k] = data[line + 3][k + 22];
                        }
                        for (int k = 0; k < assignmentCount; k++) {
                            assignmentTitles[k] = data[line + 1][k + 22 + dateCount];
                            try {
                                date = simpleDate.parse(data[line + 2][k + 22 + dateCount]);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            assignmentDates[k] = date.getTime();
                            assignmentTypes[k] = data[line + 4][k + 22 + dateCount];
                            assignmentCategories[k] = data[line + 5][k + 22 + dateCount];
                            assignmentPoints[k]=Double.parseDouble(data[line+6][k+22+dateCount]);
                            assignmentIds[k]=data[line+7][k+22+dateCount].trim();
                        }
                        for (int k = 0; k < studentCount; k++) {
                            // Student columns: names, ID, advisor, phone and email in 0 to 6,
                            // bathroom pass 7, dropped 8, parent 1 in 10 to 14 with its flag at
                            // 15, parent 2 in 16 to 20 with its flag at 21. Column 9 is not read,
                            // and fields this format lacks get fixed defaults.
                            firstName[k] = data[line + k + 8][0].trim();
                            firstPhonetic[k] = data[line + k + 8][1].trim();
                            lastName[k] = data[line + k + 8][2].trim();
                            studentId[k] = data[line + k + 8][3].trim();
                            advisorName[k] = data[line + k + 8][4].trim();
                            studentPhone[k] = data[line + k + 8][5].trim();
                            studentEmail[k] = data[line + k + 8][6].trim();
                            studentGender[k] = "Not Set";
                            studentBirthday[k] = 0L;
                            studentStreet[k] = "";
                            studentCity[k] = "";
                            studentState[k] = "";
                            studentZip[k] = "";
                            studentCustom1[k] = "";
                            studentCustom2[k] = "";
                            studentCustom3[k] = "";
                            studentCustom4[k] = "";
                            try {
                                bathroomPass[k] = Integer.parseInt(data[line + k + 8][7].trim());
                            } catch (NumberFormatException e) {
                                bathroomPass[k] = 0;
                            }
                            if (data[line + k + 8][8].equals("true")) {
                                dropped[k] = true;
                            } else {
                                dropped[k] = false;
                            }
                            parent1Name[k] = data[line + k + 8][10].trim();
                            parent1Phone[k] = data[line + k + 8][11].trim();
                            parent1AltPhone[k] = data[line + k + 8][12].trim();
                            parent1Email[k] = data[line + k + 8][13].trim();
                            autoMessage1[k] = data[line + k + 8][14].trim();
                            if (data[line + k + 8][15].equals("true")) {
                                language1[k] = true;
                            } else {
                                language1[k] = false;
                            }
                            parent2Name[k] = data[line + k + 8][16].trim();
                            parent2Phone[k] = data[line + k + 8][17].trim();
                            parent2AltPhone[k] = data[line + k + 8][18].trim();
                            parent2Email[k] = data[line + k + 8][19].trim();
                            autoMessage2[k] = data[line + k + 8][20].trim();
                            if (data[line + k + 8][21].equals("true")) {
                                language2[k] = true;
                            } else {
                                language2[k] = false;
                            }
                            for (int l = 0; l < dateCount; l++) {
                                attendanceMarks[k][l] = data[line + k + 8][l + 22];
                            }
                            // Scores follow the attendance marks. This format has no comments, so
                            // every comment is set empty.
                            for (int l = 0; l < assignmentCount; l++) {
                                if (data[line + k + 8][l + 22 + dateCount].equals(" ")) {
                                    assignmentScores[k][l] = "";
                                } else {
                                    assignmentScores[k][l] = data[line + k + 8][l + 22 + dateCount];
                                }
                                assignmentComments[k][l] = "";
                            }
                            noteCountA[k] = 0;
                            noteCountB[k] = 0;
                            // notes are stored as 40 date columns and 40 text columns per note kind
                            for (int l = 0; l < 40; l++) {
                                // A notes are read from the second pair of blocks: dates at
                                // base+80 and text at base+120, where base is
                                // dateCount+22+assignmentCount. With 2 dates and 3 assignments,
                                // base is 27 and the A dates are columns 107 to 146. Blank date
                                // cells are skipped and the rest are packed from slot 0.
                                if (!data[line + k + 8][dateCount + 22 + assignmentCount + 80 + l].trim().equals("")) {
                                    try {
                                        date = simpleDate.parse(data[line + k + 8][dateCount + 22 + assignmentCount + 80 + l].trim());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Note dates are stored as millisecond text, the form the
                                    // other readers and exportBackup use.
                                    notes[k][noteCountA[k] * 2] = "" + date.getTime();
                                    notes[k][noteCountA[k] * 2 + 1] = data[line + k + 8][dateCount + 22 + assignmentCount + 120 + l].trim();
                                    noteCountA[k]++;
                                }
                            }
                            // B notes come from the first pair of blocks, dates at base and text
                            // at base+40. They are packed after all A notes, at slot
                            // 2*(noteCountA+noteCountB).
                            for (int l = 0; l < 40; l++) {
                                if (!data[line + k + 8][dateCount + 22 + assignmentCount + l].trim().equals("")) {
                                    try {
                                        date = simpleDate.parse(data[line + k + 8][dateCount + 22 + assignmentCount + l].trim());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    notes[k][noteCountA[k] * 2 + noteCountB[k] * 2] = "" + date.getTime();
                                    notes[k][noteCountA[k] * 2 + noteCountB[k] * 2 + 1] = data[line + k + 8][dateCount + 22 + assignmentCount + 40 + l].trim();
                                    noteCountB[k]++;
                                }
                            }
                        }
                        // This format has no seating or group data, so it is reset: names empty,
                        // every status E, both counts 0.
                        chartHRow = 0;
                        chartVRow = 0;
                        for (int l = 0; l < 200; l++) {
                            savedNames[l] = "";
                        }
                        for (int l = 0; l < 100; l++) {
                            studentStatuses[l] = "E";
                        }
                        savedGroupNameCount = 0;
                        groupSizeCount = 0;
                        // After the students: category flag at offset 8, ten category rows at 9 to
                        // 18 and the class name row at 19, so a kept class takes 20 rows plus its
                        // students.
                        line = studentCount + line;
                        if (data[line + 8][0].equals("true")) {
                            categoryEnabled = true;
                            weightingEnabled = true;
                            for (int l = 0; l < 10; l++) {
                                categoryNames[l] = data[line + 9 + l][0];
                                categoryWeights[l] = data[line + 9 + l][1];
                                categoryColors[l] = 0;
                                categoryDropped[l] = false;
                            }
                            if(data[line+19][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[line+19][0];}
                            if(data[line+19][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[line+19][1];}
                        } else {
                            categoryEnabled = false;
                            weightingEnabled = false;
                            if(data[line+19][0].equals(" ")){classNames[currentClass]="";}else{classNames[currentClass]=data[line+19][0];}
                            if(data[line+19][1].equals(" ")){classRooms[currentClass]="";}else{classRooms[currentClass]=data[line+19][1];}
                        }
                        nextClassOffset = 20;
                        // Blanks the class slots this term doesn't have, so the saved term list
                        // carries names only in slots 0 to 9, or 0 to 19 in term 6.
                        if (v < 6) {
                            for (int l = 10; l < 30; l++) {
                                classNames[l] = "";
                                classRooms[l] = "";
                            }
                        } else {
                            for (int l = 20; l < 30; l++) {
                                classNames[l] = "";
                                classRooms[l] = "";
                            }
                        }
                        totalNumberOfClasses++;
                        saveClassData();
                    } else {
                        nextClassOffset = 2;
                    }
                }
            }
        } else {
            // An unrecognised first cell queues nothing from the file. The commit below then
            // writes only what was already on the editor.
            showToast(context, "Not a valid backup file.");
        }
        // Cleared before the commit so that later saves and clears commit on their own again.
        importing=false;
        editor.commit();
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException | NullPointerException e) {
            // Only these three exception types are caught. Between them they cover rows too short
            // for an offset (null cells or columns past the grid) and numbers that don't parse.
            e.printStackTrace();
            // The queued changes are dropped with the editor, so the stored year stays as it was.
            importing=false;
            editor=prefs.edit();
            showToast(context, "Not a valid backup file.");
        }
    }

    /**
     * Reads the student, assignment and date counts of the current class from its class-index
     * keys, each 0 when absent. prefs must already be set; loadClassData makes sure of this before
     * calling here.
     */
    public void loadCounts(){
        int classIndex=currentYear*10000+currentTerm*100+currentClass;

        studentCount=prefs.getInt("studentNumber"+classIndex,0);
        assignmentCount=prefs.getInt("assignmentNumber"+classIndex,0);
        dateCount=prefs.getInt("dateNumber"+classIndex,0);

    }

    /**
     * Fills the 30-row grade scale of the current class, with the resource strings as defaults
     * when the class never saved one. Each string is split with a placeholder at index 0, so row i
     * is read at i+1. A list with fewer than 31 parts throws ArrayIndexOutOfBoundsException.
     */
    public void loadGradeScale(Context context){
        int classIndex=currentYear*10000+currentTerm*100+currentClass;
        gradeScaleEnabled=prefs.getBoolean("gradeScaleStatus"+classIndex,false);
        String gSymbols= prefs.getString("gradeSymbol"+classIndex, context.getString(R.string.DefaultGradeSymbolString));
        String gLimits= prefs.getString("gradeLowerLimit"+classIndex, context.getString(R.string.DefaultGradePercentLimitString));
        String gPercents= prefs.getString("gradePercent"+classIndex, context.getString(R.string.DefaultGradePercentString));

        String gs[] = gSymbols .split(",");
        String gl[]=gLimits.split(",");
        String gp[]=gPercents.split(",");
        for(int i=0;i<30;i++)  {
            gradeSymbols[i]=gs[i+1];
            try {
                // Parsed untrimmed; a value that doesn't parse becomes 0.
                gradeLowerLimits[i] = Integer.parseInt(gl[i + 1]);
            }catch(NumberFormatException e){gradeLowerLimits[i]=0;}
            try {
                gradePercents[i] = Double.parseDouble(gp[i + 1]);
            }catch(NumberFormatException e){gradePercents[i]=0.0;}
        }
    }
    /**
     * Shows text for the long duration, using the application context of the Context passed in.
     */
    public void showToast(Context context,String text){
        Toast toast=Toast.makeText(context.getApplicationContext(),text, Toast.LENGTH_LONG);
        toast.show();
    }
}
