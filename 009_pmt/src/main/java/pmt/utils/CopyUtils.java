package pmt.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Each helper reports failure as false instead of throwing, so callers must check the result to
 * detect it.
 */
public class CopyUtils {
    /**
     * Copies a directory to another using apache commons-io
     *
     * @param srcDir - initial folder
     * @param destDir  - target directory
     * @return true when the copy of the directory works correctly and false when does not work
     */
    public static boolean copyDir(String srcDir, String destDir) {
        File src = new File(srcDir);
        File dest = new File(destDir);

        try {
            // Merges into destDir, creating it if needed and overwriting files of the same name.
            FileUtils.copyDirectory(src, dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a file into a directory using apache commons-io
     *
     * @param srcFile - file to copy
     * @param destDir  - target directory
     * @return true when the copy of the file works correctly and false when does not work
     */
    public static boolean copyFile(String srcFile, String destDir) {
        File src = new File(srcFile);
        File dest = new File(destDir);

        try {
            // The copy keeps the source file name inside destDir and overwrites a file already
            // there.
            FileUtils.copyFileToDirectory(src, dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 
     * @param fullPathToFile path to txt file
     * @param searchFor value to find
     * @param replaceBy value to replace
     * 
     */
    public static boolean updateFile(String fullPathToFile, String searchFor, String replaceBy) {
        try {
            FileReader fr = new FileReader(fullPathToFile);
            String s;
            String totalStr = "";

            try(BufferedReader br = new BufferedReader(fr)) {
                while((s = br.readLine()) != null) {
                    totalStr += s + System.lineSeparator();
                }

                // searchFor is a regular expression and replaceBy a replacement string, so
                // characters such as '.', '$' or '\' act as regex syntax.
                totalStr = totalStr.replaceAll(searchFor, replaceBy);

                FileWriter fw = new FileWriter(fullPathToFile);
                fw.write(totalStr);
                fw.close();
            }

            return true;
        }catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

     /**
     * Move a file into another directory
     *
     * @param srcFile - file to move
     * @param destDir  - target directory
     * @return true when the move of the file works correctly and false when does not work
     */
    public static boolean moveFile(String srcFile, String destDir){
        File src = new File(srcFile);
        File dest = new File(destDir);

        try{
            // The move fails, so false is returned, if destDir already holds a file of that name.
            FileUtils.moveFileToDirectory(src, dest, true); //Create destiny folder if not exist
            return true;
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }
    }

    public static boolean moveDir(String srcDir, String destDir){
        File src = new File(srcDir);
        File dest = new File(destDir);

        try{
            // destDir is the new name of the directory, not its parent, and must not already
            // exist.
            FileUtils.moveDirectory(src, dest);
            return true;
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String fileToBeDeletedFullPath) {
        File file = new File(fileToBeDeletedFullPath);

        try {
            // The result of deleteQuietly is ignored, so true means only that nothing was thrown,
            // even when the file was missing.
            FileUtils.deleteQuietly(file);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteDir(String dirToBeDeletedFullPath) {
        File file = new File(dirToBeDeletedFullPath);

        try {
            return FileUtils.deleteQuietly(file) || !file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean copyFiles(ArrayList<String> srcFiles, String destDir){
        boolean returnVal = true;
        for(String fileName : srcFiles){
            // Because && short-circuits, every file after the first failure is skipped; an empty
            // list gives true.
            returnVal = returnVal && copyFile(fileName, destDir);
        }

        return returnVal;
    }

    public static boolean moveFiles(ArrayList<String> srcFiles, String destDir){
        boolean returnVal = true;
        for(String fileName : srcFiles){
            returnVal = returnVal && moveFile(fileName, destDir);
        }

        return returnVal;
    }

    public static boolean deleteFiles(ArrayList<String> srcFiles){
        boolean returnVal = true;
        for(String fileName : srcFiles){
            returnVal = returnVal && deleteFile(fileName);
        }

        return returnVal;
    }

    public static boolean deleteDirs(ArrayList<String> srcDirs){
        boolean returnVal = true;
        for(String fileName : srcDirs){
            returnVal = returnVal && deleteDir(fileName);
        }

        return returnVal;
    }
}
