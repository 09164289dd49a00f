package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

//.........................Activity for displaying individual student information..........................................
public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity{
	
	int droppedCount;
	int studentIndex;
	SharedPreferences prefs;
	boolean allowOtherEmail;
	String emailMode;
	String gmailAccountName;
	String emailProvider;
	String accountName;
	GoogleAccountCredential credential;
	String currentMode;
	String emailAddress;
	String emailPassword;
	boolean hasAdvisorEmail;
	int pageIndex;
	String currentCategory; //holds concat string of emails for reports being generated
	final String[] reportHeaders;
	String[] lastNames;
	String[] firstNames;
	String[] studentEmails;
	String[] contactPrimary;
	String[] contactSecondary;
	String[] advisorNames;
	String[] advisorEntry;
	boolean[] menuChecked;
	
	//...........Methods.............
	
	public void selectRecipients(final String mode){
		/*Display menu dialog to allow users to select group(s) as recipients for progress report for this student*/
		//users must be allowed to select multiple options in menu.
		
		String positive="";
		if(mode.equals("one")){
			positive=getString(R.string.SelectEmailAppHeader);			
		}
		if(mode.equals("multi")){
			positive=getString(R.string.SendBulkEmails);		
		}
		
		// menuChecked is a field reused every time the dialog opens, and the items start unchecked
		// (null), so the flags are cleared to match.
		menuChecked[0]=false;
		menuChecked[1]=false;
		menuChecked[2]=false;
		
		// Option order must match the menuChecked indices: 0 student(s), 1 parents, 2 advisors.
		final CharSequence[] options={(mode.equals("one")?firstNames[studentIndex]:getString(R.string.Students)),getString(R.string.Parents),getString(R.string.Advisors)};
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.SelectProgressReportRecipients));
		builder.setMultiChoiceItems(options, null,new DialogInterface.OnMultiChoiceClickListener(){					
			@Override
			public void onClick(DialogInterface dialog,int which,boolean isChecked){
					if(isChecked){							
							menuChecked[which]=true;
					}else{
						menuChecked[which]=false;
					}					
					}
		});
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener(){
										
					@Override
					public void onClick(DialogInterface dialog, int which){
						// Any mode other than "one" takes the bulk path.
						if(mode.equals("one")){
							
							// Slots are student, primary contact, secondary contact, advisor;
							// slots left empty are skipped when the list is built.
							String[] temp={"","","",""};
							currentCategory="";
							if(menuChecked[0]){
								temp[0]=studentEmails[studentIndex];
							}
							if(menuChecked[1]){
								
								if(!contactPrimary[studentIndex].equals("")){
									temp[1]=contactPrimary[studentIndex];
								}
								if(!contactSecondary[studentIndex].equals("")){
									temp[2]=contactSecondary[studentIndex];
								}												
							}
							if(menuChecked[2]){
								//advisors are stored as groups of three values after a leading entry; the third value of the matching group is the email
								String advisors=prefs.getString("advisors", " ,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,, ");
								String[] advisorList=advisors.split(",");								
								
								// Reads indices 1 to 90, so the stored list must split into at
								// least 91 parts or this throws. There is no break, so if several
								// groups match, the last one wins.
								for(int i=0; i<30;i++){
									advisorEntry[0]=advisorList[3*i+1];
									advisorEntry[1]=advisorList[3*i+2];
									advisorEntry[2]=advisorList[3*i+3];
									
									if(advisorNames[studentIndex].equals(advisorEntry[0])){
										temp[3]=advisorEntry[2];
									}
								}
							}
							for(int i=0;i<4;i++){
								if(!temp[i].equals("")){
									currentCategory=currentCategory+temp[i]+",";
								}
							}
							generateReport("email",true);//generate and attach to email module
						}else{
							// Bulk sending needs either Other with allowOtherEmail, or Gmail with
							// both credential and accountName set. Otherwise the setup dialog is
							// shown.
							if((emailProvider.equals("Other")&&allowOtherEmail) || (emailProvider.equals("Gmail")&&credential!=null&&accountName!=null)){
								sendBulkEmail();
							}else{
								showBulkEmailDialog();
							}
							
						}						
						
					}				
		});
		builder.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
														
														@Override
														public void onClick(DialogInterface dialog, int which){
															
														}
		});
		builder.show();
		
	}
		
	public void sendEmail(String topic,String body,String receiver,String filePath){
		/*prepare project for sending a single email*/
			
		//Set up class to send email
		SmtpMailer sendMail=new SmtpMailer(emailAddress,emailPassword,emailMode,gmailAccountName,"465");
		
		sendMail.setTo(receiver.split(","));//recipients must be a string array
		sendMail.setFrom(emailAddress);//sender address
		sendMail.setSubject(topic);//subject/topic line
		sendMail.setBody(body);
		
		try{					
			sendMail.addAttachment(filePath);  
			sendMail.send();
		   }catch(Exception e){
			Log.e("MailApp", "Could not send email", e);
		   }		
	}
	
	
}
