/*
 * Loads one student's scores and a course's grading settings from the UserDB shared preferences,
 * and turns them into a percentage grade or raw point totals. calculateGrade, getPointTotals and
 * getCategoryTotals each store the preferences handle and the year, quarter, course and student
 * ids in fields. Each then calls loadSettings and loadAssignments to fill parallel arrays, and
 * runs computeGrade or computePointTotals over them. All intermediate values live in instance
 * fields, so an instance holds only the last student loaded, and the compute methods read whatever
 * the loaders last wrote.
 */
package com.apps.ips.TeacherAideDemo2;

import android.content.Context;
import android.content.SharedPreferences;

//This class reads a single student's grading information (grade categories, scores, etc.)
//from storage and calculates that student's overall grade.
public class GradeCalculator {
/**
 * Name of the shared preferences file that every entry point opens, in private mode.
 */
String prefsName = "UserDB";
/**
 * Preferences handle read by loadSettings and loadAssignments, so it must be set before either
 * runs, as each entry point does.
 */
SharedPreferences gn;
int mode = Context.MODE_PRIVATE;
/**
 * Ids of the record being graded; the per-course and per-student preference keys are built from
 * them.
 */
int year, quarter,courseId, studentId;

//Up to 200 assignments can be used per course
int maxAssignments = 200;

/**
 * Grade symbol table with a parallel percent table: a Grade score equal to gradeSymbols[k] is
 * worth gradePercents[k] percent of the assignment's max points.
 */
String[] gradeSymbols = new String[30];
float[] gradePercents = new float[30];

/**
 * Per-course mode flags: categoryEnabled picks the category path in computeGrade, where
 * weightingEnabled picks weighted over pooled points; without categories, equalWeightingEnabled
 * picks a plain average of per-assignment percents.
 */
boolean categoryEnabled,weightingEnabled,equalWeightingEnabled;
/**
 * Per-category settings indexed 0 to 9; weights are kept as text and parsed only when the grade is
 * computed.
 */
boolean[] dropLowest = new boolean[10];
String[] categoryNames = new String[10];
String[] categoryWeights = new String[10];
/**
 * Percent of the max points earned by a Y, LATE and INC score, in that order.
 */
int[] donePercents = new int[3];
/**
 * Only the first assignmentCount slots of the five assignment arrays are meaningful, and slot i of
 * each array describes the same assignment.
 */
int assignmentCount;
String[] assignmentTitles = new String[maxAssignments];
float[] assignmentMaxPoints = new float[maxAssignments];
String[] assignmentTypes = new String[maxAssignments];
String[] assignmentCategories = new String[maxAssignments];
String[] assignmentScores = new String[maxAssignments];
/**
 * Results and scratch totals written by computeGrade and computePointTotals and read back by the
 * entry points.
 */
float finalGrade = 0;
int countedCount = 0;
float pointsPossible = 0;
float pointsEarned = 0;
/**
 * Earned and possible points per category after any dropped score, filled only on the category
 * path of computeGrade.
 */
float[] categoryEarned = new float[10];
float[] categoryPossible = new float[10];

//For a single specified student, get that student's grade
public float calculateGrade(Context c, int yr, int quarter_, int cId, int sId) {
   //Load this student's grade info from storage into memory
   gn = c.getSharedPreferences(prefsName,mode );
   // These must be set before loading, because the per-course and per-student keys are built from
   // them.
   year = yr; quarter = quarter_; courseId = cId; studentId = sId;
   //Load grade settings (grade %s, weights, etc.)
   loadSettings(c);
   //Load assignment information
   loadAssignments();
   //Compute the grade
   computeGrade(c);
   // Either a percentage or -1 when nothing counted.
   return(finalGrade);
   }

//Get all points information for the grade from storage into memory
public void loadAssignments() {
   String[] titles,mxpoints,types,categories;
   String titleTxt,mxpointsTxt,typesTxt,categoriesTxt;
   // Per-course key: for example, year 3, quarter 2 and course 7 give 30207, which is appended to
   // each field name, as in "title30207".
   int key = year * 10000 + quarter * 100 + courseId;
   assignmentCount =gn.getInt("assignmentNumber" + key,0);
   titleTxt=gn.getString("title" + key,"");
   mxpointsTxt=gn.getString("mxp" + key,"");
   typesTxt=gn.getString("sType" + key,"");
   categoriesTxt = gn.getString("Acat" + key, "");
   // Element 0 of each split list is skipped, so assignment i is read from element i + 1.
   titles = titleTxt.split(",");
   mxpoints = mxpointsTxt.split(",");
   types = typesTxt.split(",");
   categories = categoriesTxt.split(",");
   //Split the strings into individual fields by comma and store them in arrays
   for (int index = 0; index < assignmentCount; index++) {
           assignmentTitles[index] = titles[index + 1];
       try {
           // A blank or non-numeric max becomes 0.
           assignmentMaxPoints[index] = Float.parseFloat(mxpoints[index + 1].trim());
       }
       catch(NumberFormatException e) {
           assignmentMaxPoints[index] = 0;
       }
       assignmentTypes[index] = types[index + 1];
       assignmentCategories[index] = categories[index + 1];
   }
   //Get the scores from storage and store them in an array
   key=year* 10000000 + quarter * 100000 + courseId * 1000 + studentId;
   String scr;
   scr = gn.getString("as" + key,"");
   String[] scores = scr.split(",");
   for (int index = 0; index < assignmentCount; index++) {
       // A scores list shorter than the assignment list leaves the missing scores as empty
       // strings, which every compute path treats as not entered and skips.
       if (scores.length >= index + 2) {
           assignmentScores[index] = scores[index + 1];
       } else {
           assignmentScores[index] = "";
       }
   }   }

//Load Grade %(s) and Grade Symbol(s) and related settings (grade categories, weights, "drop lowest",
//done/late/incomplete percents) from storage into memory
public void  loadSettings(Context c) {
   String txt;
   String[] arr;
   // Read without a course key, so these percents apply to every course; element 0 is skipped, and
   // the default yields 100, 100 and 0 for Y, LATE and INC.
   txt = gn.getString("DoneLatePercent", " ,100,100,0, ");
   arr = txt.split(",");
   for (int i = 0; i < 3; i++) {
       donePercents[i] = Integer.parseInt(arr[i + 1]);
   }
   int key = year * 10000 + quarter * 100 + courseId;
   // The string resources supply the tables when the course has none saved.
   String symbolsText = gn.getString("gradeSymbol" + key, c.getString(R.string.DefaultGradeSymbolString));
   String percentsText = gn.getString("gradePercent" + key, c.getString(R.string.DefaultGradePercentString));

   String[] symbols = symbolsText.split(",");
   String[] percents = percentsText.split(",");
   for (int index = 0; index < 30; index++) {
       // Both lists need at least 31 fields, since slot k is read from element k + 1; an
       // unparsable percent becomes 0.
       gradeSymbols[index] = symbols[index + 1];
       try {
           gradePercents[index] = Float.parseFloat(percents[index + 1].trim());
       }
       catch(NumberFormatException e) {
           gradePercents[index]=0;
       }
   }
   key = year * 10000 + quarter * 100 + courseId;
   //Get related grade settings
   categoryEnabled = gn.getBoolean("categoryEnabled" + key, false);
   weightingEnabled = gn.getBoolean("weightingEnabled" + key, false);
   equalWeightingEnabled=gn.getBoolean("equalWeightingEnabled" +key,false);

   // When categories are off, the name, weight and drop arrays keep their earlier contents, which
   // computeGrade does not read on that path.
   if (categoryEnabled) {
       // Names and weights alternate here, with category k's name at element 2k + 1 and its weight
       // at 2k + 2; the default yields an empty name and weight "0" for all ten.
       txt = gn.getString("w" + key,  " ,,0,,0,,0,,0,,0,,0,,0,,0,,0,,0, ");
       arr = txt.split(",");
       txt = gn.getString("drop" + key, "false,false,false,false,false,false,false,false,false,false");
       String[] arr2= txt.split(",");

       for (int index = 0; index < 10; index++) {
           categoryNames[index] = arr[index * 2 + 1];
           categoryWeights[index] = arr[index * 2 + 2];
           // Only the exact text "true" turns on dropping the lowest score; any other text clears
           // it.
           if (arr2[index].equals("true")) {
               dropLowest[index]=true;
           }
           else {
               dropLowest[index]=false;}
       }   }
   }

//This checks to see if a String is numeric and returns true or false to indicate whether it is numeric or not
public boolean isNumeric(String str) {
  boolean isItNumeric = false;
  // Returns true only when Float.parseFloat accepts the text; a null or unparsable string lands in
  // the catch and gives false.
  try { float i = Float.parseFloat(str);
      //It is a number
      isItNumeric=true;
  }
  catch(Exception e){
      //It isn't a number
      isItNumeric=false;
  }
  return(isItNumeric);
}

//Compute the grade
public void computeGrade(Context c) {


  // Category path: first build earned and possible totals per category, then combine them either
  // by weight or by pooling all points.
  if (categoryEnabled) {
      for(int index=0;index<10;index++) {
          // A category named with the default category string, empty or "null" counts as unused
          // and gets zero totals; assignments join a category by exact name match.
          if (!categoryNames[index].equals(c.getString(R.string.defaultCategory)) && !categoryNames[index].equals("") && !categoryNames[index].equals("null")) {
              float earned =0,possible=0;;
              categoryEarned[index]=0;categoryPossible[index]=0;
              // lowestPercent starts at 1.1, so any score at or below 110 percent can become the
              // lowest candidate; later scores replace it only when strictly lower, so ties keep
              // the earliest.
              float lowestEarned=0,lowestPossible=0,lowestPercent=1.1f;
              int numberCounted=0;
             for (int index2 = 0; index2 < assignmentCount; index2++) {
                 if (assignmentCategories[index2].equals(categoryNames[index])) {
                     // numberCounted counts every entered score that is not EX, MI and ABSENT
                     // included, and decides below whether a drop is allowed.
                     if (!assignmentScores[index2].equals("") && !assignmentScores[index2].equals("EX")) {
                         numberCounted++;
                     }

                       // MI and ABSENT earn 0 of the max and, with drop on, are a 0 percent
                       // candidate for the lowest score.
                       if (assignmentScores[index2].equals("MI") || assignmentScores[index2].equals("ABSENT")) {
                          possible = possible + assignmentMaxPoints[index2];
                          if (dropLowest[index] && 0 / assignmentMaxPoints[index2] < lowestPercent) {
                             lowestEarned = 0;
                             lowestPossible = assignmentMaxPoints[index2];
                             lowestPercent = lowestEarned / lowestPossible;
                          }
                       }
                       else if (!assignmentScores[index2].equals("EX") && !assignmentScores[index2].equals("")) {
                          // Y, LATE and INC earn donePercents[0], [1] and [2] percent of the max;
                          // for example, LATE at 80 on a 10 point task earns 8 of 10.
                          if (assignmentTypes[index2].equals("Y/MI/LATE")) {
                              if (assignmentScores[index2].equals("Y")) {
                                  earned = earned + (donePercents[0] * assignmentMaxPoints[index2] / 100);
                                  possible = possible + assignmentMaxPoints[index2];
                                  if (dropLowest[index] && donePercents[0] / 100f < lowestPercent) {
                                      lowestEarned = (donePercents[0] * assignmentMaxPoints[index2] / 100);
                                      lowestPossible = assignmentMaxPoints[index2];
                                      lowestPercent = lowestEarned / lowestPossible;
                                  }
                              } else if (assignmentScores[index2].equals("LATE")) {
                                  earned = earned + (donePercents[1] * assignmentMaxPoints[index2]/100);
                                  possible = possible + assignmentMaxPoints[index2];
                                  if (dropLowest[index] && donePercents[1] / 100f < lowestPercent) {
                                      lowestEarned = (donePercents[1] * assignmentMaxPoints[index2] / 100);
                                      lowestPossible = assignmentMaxPoints[index2];
                                      lowestPercent = lowestEarned / lowestPossible;
                                  }
                              }
                              else if (assignmentScores[index2].equals("INC")) {
                                  earned = earned + (donePercents[2] * assignmentMaxPoints[index2]/100);
                                  possible = possible + assignmentMaxPoints[index2];
                                  if (dropLowest[index] && donePercents[2] / 100f < lowestPercent) {
                                      lowestEarned = (donePercents[2] * assignmentMaxPoints[index2]/100);
                                      lowestPossible = assignmentMaxPoints[index2];
                                      lowestPercent = lowestEarned / lowestPossible;
                                  }
                              }
                          }
                          else if (assignmentTypes[index2].equals("Points")) {
                              // A Points score that is not numeric adds nothing to either total.
                              if (isNumeric(assignmentScores[index2]	)) {
                                  earned = earned + (Float.parseFloat(assignmentScores[index2].trim()));
                                  possible = possible + assignmentMaxPoints[index2];
                                  // For the drop check, its percent is score over max; for
                                  // example, 5 of 10 is 0.5.
                                  if (dropLowest[index] && Float.parseFloat(assignmentScores[index2].trim()) / assignmentMaxPoints[index2] < lowestPercent) {
                                      lowestEarned = Float.parseFloat(assignmentScores[index2].trim());
                                      lowestPossible = assignmentMaxPoints[index2];
                                      lowestPercent = lowestEarned / lowestPossible;
                                  }
                              }
                          }
                          else if (assignmentTypes[index2].equals("Percent")) {
                             // A Percent score is converted to points, so 90 on a 20 point task
                             // earns 18 of 20; an unparsable one throws before either total
                             // changes and is skipped.
                             try {
                                 earned = earned + (Float.parseFloat(assignmentScores[index2].trim()) * assignmentMaxPoints[index2] / 100);
                                 possible = possible + assignmentMaxPoints[index2];

                                 if (dropLowest[index] && Float.parseFloat(assignmentScores[index2].trim()) / 100 < lowestPercent) {
                                    lowestEarned =  Float.parseFloat(assignmentScores[index2].trim()) * assignmentMaxPoints[index2] / 100;
                                    lowestPossible = assignmentMaxPoints[index2];
                                    lowestPercent = lowestEarned / lowestPossible;
                                 }                         }
                             catch (Exception e) { }
                          }
                          else if (assignmentTypes[index2].equals("Grade")) {
                              // A score equal to gradeSymbols[index3] earns gradePercents[index3]
                              // percent of the max; a score that matches no symbol adds nothing.
                              for (int index3=0;index3<30;index3++) {
                                  if (assignmentScores[index2].equals( gradeSymbols[index3])) {
                                     earned = earned + (assignmentMaxPoints[index2] * gradePercents[index3]/100);
                                     possible = possible + assignmentMaxPoints[index2];
                                     if (dropLowest[index] && (assignmentMaxPoints[index2] * gradePercents[index3]/100)/assignmentMaxPoints[index2] < lowestPercent) {
                                          lowestEarned = assignmentMaxPoints[index2] * gradePercents[index3]/100;
                                          lowestPossible = assignmentMaxPoints[index2];
                                          lowestPercent = lowestEarned / lowestPossible;
                                      }

                                  }
                              } }
                         }}}
              // The lowest candidate is removed only when more than one score counted; for
              // example, Points 8, 5 and 9 of 10 leave 22 - 5 = 17 of 30 - 10 = 20.
              if (dropLowest[index] && numberCounted>1) {
                  categoryEarned[index] = earned - lowestEarned;
                  categoryPossible[index] = possible - lowestPossible;
              }
              else {
                  categoryEarned[index] = earned;
                  categoryPossible[index] = possible;
              }
          }
          else {
              categoryEarned[index]=0;
              categoryPossible[index]=0;
          }
          }
      // Set to 1 once any category has points possible; otherwise the grade becomes -1 below.
      int noCategories=0;
      for (int index =0;index<10;index++) {
          if (categoryPossible[index]!=0) {
            noCategories=1;}
          }
      // Sums the weights of only those categories that have points possible, so empty categories
      // drop out and the rest are rescaled; a non-numeric weight adds nothing.
      float toDivide = 0;
      for (int index =0;index<10;index++) {
          if (categoryPossible[index]!=0) {
             try {
                 toDivide = toDivide + Float.parseFloat(categoryWeights[index].trim());
             }
             catch(NumberFormatException e) {}
        }                                                                               }
    // Each weight as a share of 100: weights 60 and 40 stay 60 and 40, but if only the 60 category
    // has points, its share becomes 100.
    float[] percents = new float[10];
    for (int index2=0; index2<10;index2++) {
        if (categoryPossible[index2]!=0) {
            try {
                percents[index2] = 100 * Float.parseFloat(categoryWeights[index2].trim())/toDivide;
            }
            catch(NumberFormatException e) {
                percents[index2] =0;
            }
        }
        else {
            percents[index2] =0;}
    }
    if (noCategories==1) {
        //Compute Grade with categories and weighting
        finalGrade = 0;
        if (weightingEnabled) {
            for (int index=0;index<10;index++) {
                if (categoryPossible[index]!=0) {
                    // Each category's own ratio is scaled by its share; for example, 45 of 50 at
                    // 60 and 30 of 40 at 40 give 54 + 30 = 84.
                    finalGrade = finalGrade + (categoryEarned[index] * percents[index] / categoryPossible[index]);
                }            }

        }
        else {
            // Without weighting, all category points are pooled, so the same example gives 75 *
            // 100 / 90, about 83.3, and categories with more points count more.
            float earned=0,possible=0;
            for (int index=0;index<10;index++) {
                if (categoryPossible[index]!=0) {
                    earned = earned + categoryEarned[index];
                    possible = possible + categoryPossible[index];
                }            }
            finalGrade = earned * 100 / possible;
        }
    }
      else {
          //Grade cannot be computed
          finalGrade = -1;
      }


      }
   else {
      //Compute grade without categories
      float earned=0,possible=0;
      int numberCounted=0;
      float pointSum=0;
      // Points path: total earned over total possible across all assignments, with no drops.
      if (!equalWeightingEnabled) {
         for (int index2 = 0; index2 < assignmentCount; index2++) {
             // MI and ABSENT add their max to possible only, so they count as zero.
             if (assignmentScores[index2].equals("MI") || assignmentScores[index2].equals("ABSENT")) {
                 earned = earned + 0;
                 possible = possible + assignmentMaxPoints[index2];
             }
             else if (!assignmentScores[index2].equals("EX") && !assignmentScores[index2].equals("")) {
                 if (assignmentTypes[index2].equals("Y/MI/LATE")) {
                     if (assignmentScores[index2].equals("Y")) {
                         earned = earned + (donePercents[0] * assignmentMaxPoints[index2] / 100);
                         possible = possible + assignmentMaxPoints[index2];
                     } else if (assignmentScores[index2].equals("LATE")) {
                         earned = earned + (donePercents[1] * assignmentMaxPoints[index2]/100);
                         possible = possible + assignmentMaxPoints[index2];

                     }
                     else if (assignmentScores[index2].equals("INC")) {
                         earned = earned + (donePercents[2] * assignmentMaxPoints[index2]/100);
                         possible = possible + assignmentMaxPoints[index2];

                     }
                 }
                 else if (assignmentTypes[index2].equals("Points")) {
                     {
                         try {
                             earned = earned + (Float.parseFloat(assignmentScores[index2].trim()));
                             possible = possible + assignmentMaxPoints[index2];
                         }
                         catch (Exception e) {}
                     }
                 }
                 else if (assignmentTypes[index2].equals("Percent")) {
                     numberCounted++;
                     try {
                         earned = earned + (Float.parseFloat(assignmentScores[index2].trim()) * assignmentMaxPoints[index2] / 100);
                         possible = possible + assignmentMaxPoints[index2];
                     }
                     catch (Exception e) { }
                 }
                 else if (assignmentTypes[index2].equals("Grade")) {
                     for (int index3 = 0; index3 < 30; index3++) {
                         if (assignmentScores[index2].equals(gradeSymbols[index3])) {
                             earned = earned + (assignmentMaxPoints[index2] * gradePercents[index3] / 100);
                             possible = possible + assignmentMaxPoints[index2];
                         }                     }
                 }
                 }

             }
         // With no possible points, for example when every score is empty or EX, the result is -1
         // rather than a division by zero.
         if (possible==0) {
             finalGrade=-1;
             }
          else {finalGrade = earned/possible * 100;}
      }
      else {
         //Equal Weighting was selected, so take the average instead of the standard grade computation
         for (int index2 = 0; index2 < assignmentCount; index2++) {
             // Each counted assignment adds its own percent to pointSum and one to numberCounted;
             // MI and ABSENT add a 0 percent entry.
             if (assignmentScores[index2].equals("MI") || assignmentScores[index2].equals("ABSENT") ) {
                 numberCounted++;
                 earned = earned + 0;
                 possible = possible + assignmentMaxPoints[index2];
             }
             else if (!assignmentScores[index2].equals("EX") && !assignmentScores[index2].equals("")) {
                 if (assignmentTypes[index2].equals("Y/MI/LATE")) {
                     if (assignmentScores[index2].equals("Y")) {
                         numberCounted++;
                         pointSum += donePercents[0];
                         earned = earned + (donePercents[0] * assignmentMaxPoints[index2] / 100);
                         possible = possible + assignmentMaxPoints[index2];
                     } else if (assignmentScores[index2].equals("LATE")) {
                         numberCounted++;
                         pointSum += donePercents[1];
                         earned = earned + (donePercents[1] * assignmentMaxPoints[index2]/100);
                         possible = possible + assignmentMaxPoints[index2];

                     }
                     else if (assignmentScores[index2].equals("INC")) {
                         numberCounted++;
                         pointSum += donePercents[2];
                         earned = earned + (donePercents[2] * assignmentMaxPoints[index2]/100);
                         possible = possible + assignmentMaxPoints[index2];

                     }
                 }

                 else if (assignmentTypes[index2].equals("Points")) {
                     {
                         numberCounted++;
                         try {
                             // A Points score becomes a percent first, so 8 of 10 adds 80.
                             pointSum += (Float.valueOf(assignmentScores[index2].trim()) * 100 / assignmentMaxPoints[index2]);
                             earned = earned + (Float.valueOf(assignmentScores[index2].trim()));
                             possible = possible + assignmentMaxPoints[index2];
                         }
                         catch (Exception e) {}
                     }
                 }
                 else if (assignmentTypes[index2].equals("Percent")) {
                    numberCounted++;
                     try {
                         pointSum += Float.parseFloat(assignmentScores[index2].trim());
                         earned = earned + (Float.parseFloat(assignmentScores[index2].trim()) * assignmentMaxPoints[index2] / 100);
                         possible = possible + assignmentMaxPoints[index2];
                     }
                    catch (Exception e) {}

                 }
                 else if (assignmentTypes[index2].equals("Grade")) {
                     numberCounted++;
                     for (int index3 = 0; index3 < 30; index3++) {
                         if (assignmentScores[index2].equals(gradeSymbols[index3])) {
                             pointSum += gradePercents[index3];
                             earned = earned + (gradePercents[index3] * assignmentMaxPoints[index2] / 100);
                             possible = possible + assignmentMaxPoints[index2];
                         }                     }
                 }
                 }

             }
         if (numberCounted==0) {
              finalGrade=-1;
             }
          else {
              // For example, per-assignment percents of 80, 90 and 100 give 90.
              finalGrade = pointSum / numberCounted;
              }
      }

   }
   }

//Get all of the point totals (earned and possible) for this student for this course, quarter, and year as a float array
public float[] getPointTotals(Context c, int yr, int quarter_, int cId, int sId) {
   //Load this student's grade info from storage into memory
   gn = c.getSharedPreferences(prefsName,mode );
   // Loads in the same order as calculateGrade; computePointTotals ignores categories, weights and
   // drops.
   year = yr; quarter = quarter_; courseId = cId; studentId = sId;
   loadSettings(c);
   loadAssignments();
   computePointTotals();
   // Returned as earned first, then possible.
   float[] pointTotals = {pointsEarned, pointsPossible};
   return pointTotals;
   }

//Get point totals earned and possible for each category that has been entered for this student as a float array
public float[] getCategoryTotals(Context c, int yr, int quarter_, int cId, int sId) {
   //Load this student's grade info from storage into memory
   gn = c.getSharedPreferences(prefsName,mode );
   year = yr; quarter = quarter_; courseId = cId; studentId = sId;
   loadSettings(c);
   loadAssignments();
   // computePointTotals leaves the category arrays unchanged; computeGrade fills them for this
   // student.
   computePointTotals();
   computeGrade(c);
   // Twenty values: earned and then possible for category 0, then for category 1, and so on
   // through category 9; computeGrade fills these arrays only when categoryEnabled is set.
   float[] pointTotals = {categoryEarned[0], categoryPossible[0],
           categoryEarned[1], categoryPossible[1],
           categoryEarned[2], categoryPossible[2],
           categoryEarned[3], categoryPossible[3],
           categoryEarned[4], categoryPossible[4],
           categoryEarned[5], categoryPossible[5],
           categoryEarned[6], categoryPossible[6],
           categoryEarned[7], categoryPossible[7],
           categoryEarned[8], categoryPossible[8],
           categoryEarned[9], categoryPossible[9]};
   return pointTotals;
   }

//Compute the point totals for this student for this course, quarter, and year
public void computePointTotals() {
   // Totals restart at zero on each call, so repeated calls on one instance do not accumulate.
   pointsPossible = 0;
   pointsEarned = 0;
   countedCount = 0;  //This is the number of counted assignments
   // EX and empty scores are skipped entirely; MI and ABSENT raise countedCount and possible with
   // nothing earned.
   for (int index = 0; index < assignmentCount; index++) {
       if (assignmentScores[index].equals("MI")){
           countedCount++;
           pointsPossible = pointsPossible + assignmentMaxPoints[index];
       }
       else if (assignmentScores[index].equals("ABSENT")){
           countedCount++;
           pointsPossible = pointsPossible + assignmentMaxPoints[index];
       }
       else if (!assignmentScores[index].equals("EX") && !assignmentScores[index].equals("")) {
           if (assignmentTypes[index].equals("Y/MI/LATE")) {
               if ( assignmentScores[index].equals("INC")) {
                   countedCount++;
                   pointsEarned = pointsEarned + (donePercents[2]*assignmentMaxPoints[index]/100);
                   pointsPossible = pointsPossible + assignmentMaxPoints[index];
               } else if (assignmentScores[index].equals("Y")) {
                   countedCount++;
                   pointsEarned = pointsEarned + (donePercents[0]*assignmentMaxPoints[index]/100);
                   pointsPossible = pointsPossible + assignmentMaxPoints[index];
               }
               else if (assignmentScores[index].equals("LATE")) {
                   countedCount++;
                   pointsEarned = pointsEarned + (donePercents[1]*assignmentMaxPoints[index]/100);
                   pointsPossible = pointsPossible + assignmentMaxPoints[index];
               }
           }
           // These type checks are separate ifs, but each compares against a different string, so
           // at most one applies to an assignment.
           if (assignmentTypes[index].equals("Points")) {
               try{
                   countedCount++;
                   pointsEarned = pointsEarned + Float.parseFloat(assignmentScores[index].trim());
                   pointsPossible = pointsPossible + assignmentMaxPoints[index];
               } catch(Exception e) {}
           }
           if (assignmentTypes[index].equals("Percent")) {
               countedCount++;
               try {
                   pointsEarned = pointsEarned + (Float.parseFloat(assignmentScores[index].trim())*assignmentMaxPoints[index]/100);
                   pointsPossible = pointsPossible + assignmentMaxPoints[index];
               } catch(Exception e) {}
           }
           if (assignmentTypes[index].equals("Grade")) {
               countedCount++;
               pointsPossible = pointsPossible + assignmentMaxPoints[index];

               for (int index2 = 0; index2 < 30; index2++) {
                   if (assignmentScores[index].equals(gradeSymbols[index2])) {
                       pointsEarned = pointsEarned + (assignmentMaxPoints[index] * gradePercents[index2]/100);
                   }               }
           }
       }
   }
   }

}
