/*
 * Reads a timestamped text log into a Document of Line objects and writes two output files. main
 * shows the order the calls need: parseFile fills the shared document field, filterDocument may
 * replace it, and saveFile writes it out. Filtering keeps only pairs of consecutive lines in the
 * same hour that are more than 5 seconds apart, where the earlier line contains "P000". After each
 * such pair it appends a separator line. saveFile writes every line to the output file. For each
 * line that follows a line whose printed form contains 01:01:01, it also writes a tail of that
 * line to a second file named after the output with "Stat" appended.
 */
package cz.solrero.postmistr.test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class FileParser {

	private String inputFileName;
	private String outputFileName;
	
	private Document document;
	
	public FileParser(String inputFileName, String outputFileName) {
		this.inputFileName = inputFileName;
		this.outputFileName = outputFileName;
	}
	
	private void parseFile() throws Exception {
		
		BufferedReader reader = null;
		try {
			document = new Document();
			
			reader = new BufferedReader(new FileReader(inputFileName));
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Blank or whitespace-only lines are skipped, so they never reach parseLine.
				if (!line.trim().isEmpty()) {
					document.addLine(parseLine(line));
				}
			}
			
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if (reader != null) {
				reader.close();
			}
		}
		
	}
	
	private Line parseLine(String lineString) throws Exception {
		// Uses a fixed layout: the date takes 10 characters from index 7 and the time 8 characters
		// from index 18. Shorter lines throw StringIndexOutOfBoundsException.
		int start = 7;
		String date = lineString.substring(start, start + 10);
		String time = lineString.substring(start + 11, start + 19);
		// Text starts two characters after the first " | " at or after index 7, so it keeps the
		// space after the bar. Without " | ", indexOf gives -1 and the text starts at index 1.
		start = lineString.indexOf(" | ", start);
		String text = lineString.substring(start + 2);
		
		Line line = new Line(date, time, text);
		return line;
	}

	private void saveFile() throws Exception {
		
		BufferedWriter writer = null;
		BufferedWriter writerS = null;
		
		try {
			Line prevLine = null;
			writer = new BufferedWriter(new FileWriter(outputFileName));
			writerS = new BufferedWriter(new FileWriter(outputFileName + "Stat"));

			for (Line line : document.getLines()) {
				writer.write(line.toString() + "\n");

				// The separator lines built in filterDocument have time 1:1:1, which toString
				// prints as 01:01:01. So the line after each separator is written to the Stat
				// file, as is the line after any other line whose printed form contains 01:01:01.
				if (prevLine != null && prevLine.toString().contains("01:01:01")) {
					int start = line.toString().indexOf("WHERE");
					if (start < 0) {
						start = line.toString().indexOf("ORDER");
					}
					// With neither WHERE nor ORDER present, only the first character is dropped.
					if (start < 0) {
						start = 1;
					}
					writerS.write(line.toString().substring(start) + "\n");
				}
				
				prevLine = line;
			}
			
		} catch (Exception e) {
			throw e;
		} finally {
			if (writer != null) {
				writer.close();
			}
			if (writerS != null) {
				writerS.close();
			}
		}
	}

	
	public void filterDocument() throws Exception {
		// This local variable shadows the field. Kept lines collect here and replace the field
		// only at the end.
		Document document = new Document();
		
		Line previousLine = null;
		for (Line line : this.document.getLines()) {
			if (previousLine != null) {
				
				Calendar previousDate = previousLine.getDate();
				Calendar date = line.getDate();
				// stejna hodina
				if (previousDate.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH) && 
					previousDate.get(Calendar.MONTH) == date.get(Calendar.MONTH) &&
					previousDate.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
					previousDate.get(Calendar.HOUR) == date.get(Calendar.HOUR)) {

					// rozdil n sekund
					int differenceInSeconds = 0;
					// stejne minuty
					if (previousDate.get(Calendar.MINUTE) == date.get(Calendar.MINUTE)) {
						differenceInSeconds = date.get(Calendar.SECOND) - previousDate.get(Calendar.SECOND);
					}
					else {
						// Crossing minutes works from whole minutes: for 10:58:50 and then
						// 10:59:03 it gives (59-58)*60 - 50 + 3 = 13 seconds.
						differenceInSeconds = (date.get(Calendar.MINUTE) - previousDate.get(Calendar.MINUTE)) * 60;
						differenceInSeconds -= previousDate.get(Calendar.SECOND);
						differenceInSeconds += date.get(Calendar.SECOND);
					}
					
					// A line can be kept twice, once as the later line of one pair and again as
					// the earlier line of the next.
					if (differenceInSeconds > 5 && previousLine.getText().contains("P000")) {
						document.addLine(previousLine);
						document.addLine(line);
						
						document.addLine(new Line("1.1.2000", "1:1:1", ""));
					}
				}
				
			}
			previousLine = line;
		}
		
		this.document = document;
	}
	
	public static void main(String[] args) {
		String inputFileName = "c:\\temp\\SEND - pomaly PO\\pm20110513_074619_517.txt";
		String outputFileName = inputFileName + "X";
		
		FileParser parser = new FileParser(inputFileName, outputFileName);
		try {
			parser.parseFile();
			// zakomentovat pro "unfiltered" file
			parser.filterDocument();
			parser.saveFile();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	///// Poomocne tridy
	class Document {
		/**
		 * The list keeps the order in which lines were added.
		 */
		private List<Line> lines = new ArrayList<FileParser.Line>();
		
		public Document() {
		}

		public void addLine(Line line) {
			lines.add(line);
		}
		
		public List<Line> getLines() {
			// Callers get a read-only view and can add lines only through addLine.
			return Collections.unmodifiableList(lines);
		}
	}
	
	class Line {
		Calendar date;
		String text;
		
		public Line(String date, String time, String text) throws Exception {
			// split takes a regex, so the dot is escaped. Day, month and year are the first three
			// parts.
			String[] parts = date.split("\\.");
			// The calendar starts at the current time. Fields not set below, such as milliseconds,
			// keep those current values.
			this.date = new GregorianCalendar();
			this.date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
			// Calendar months start at 0, so the month is reduced by one.
			this.date.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
			this.date.set(Calendar.YEAR, Integer.parseInt(parts[2]));
			
			parts = time.split(":");
			// HOUR_OF_DAY is the 24-hour field, so the hour does not depend on the current AM/PM.
			this.date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
			this.date.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
			this.date.set(Calendar.SECOND, Integer.parseInt(parts[2]));
			
			this.text = text;
		}

		public Calendar getDate() {
			return date;
		}

		public void setDate(Calendar date) {
			this.date = date;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
		
		@Override
		public String toString() {
			String hoursString;
			// Uses the 12-hour field, shows 0 as 12 and prints no AM/PM marker. The separator time
			// 1:1:1 thus prints as 01:01:01, which saveFile looks for.
			int hours = date.get(Calendar.HOUR);
			
			if (hours == 0) {
				hoursString = "12";
			}
			else if (hours < 10) {
				hoursString = "0" + hours;
			}
			else {
				hoursString = String.valueOf(hours);
			}
			
			String minsString;
			int mins = date.get(Calendar.MINUTE);
			if (mins < 10) {
				minsString = "0" + mins;
			}
			else {
				minsString = String.valueOf(mins);
			}
			
			String secsString;
			int secs = date.get(Calendar.SECOND);
			if (secs < 10) {
				secsString = "0" + secs;
			}
			else {
				secsString = String.valueOf(secs);
			}
			
			// Day and month are not zero-padded, unlike hours, minutes and seconds.
			return date.get(Calendar.DAY_OF_MONTH) + "." + (date.get(Calendar.MONTH) + 1) + "." + date.get(Calendar.YEAR)
					 + " " + hoursString + ":" + minsString + ":" + secsString + " " + text;
		}
	}
	
}
