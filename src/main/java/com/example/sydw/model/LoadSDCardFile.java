/*
 * Ensures the app's storage folders exist by asking File_Tool whether each name is present and
 * creating it only when missing, so repeated calls leave existing folders untouched.
 */
package com.example.sydw.model;

public class LoadSDCardFile {
	private File_Tool file_tool=new File_Tool();
	public LoadSDCardFile(){
		
	}
	public void loadSDCardfile(){
		/**
		 * 用于建立系统所需要的各个存放文件夹
		 */
		if(!file_tool.checkFileExists("")){
			file_tool.createDIR("");
		}
		if(!file_tool.checkFileExists("Image")){
			file_tool.createDIR("Image");
		}
		if(!file_tool.checkFileExists("Infos")){
			file_tool.createDIR("Infos");
		}
		if(!file_tool.checkFileExists("Download")){
			file_tool.createDIR("Download");
		}
		if(!file_tool.checkFileExists("Daily_Exams")){
			file_tool.createDIR("Daily_Exams");
		}
		if(!file_tool.checkFileExists("Exam_Calendar")){
			file_tool.createDIR("Exam_Calendar");
		}
	}
	

}
