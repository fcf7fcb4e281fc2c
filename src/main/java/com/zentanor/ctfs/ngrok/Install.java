/*
 * Checks whether the ngrok executable runs, either from the system PATH or from the application's
 * bin directory, and otherwise downloads and unpacks the archive for the current OS and
 * architecture into that directory. isInstalled is the only entry point: it runs both probes,
 * records the outcome in the public type field, and picks one install routine when neither probe
 * succeeds. Each install routine saves the archive in the working directory under its bare file
 * name, extracts it into destinationDir, deletes it and sets type to "dirbin". An IOException
 * anywhere in a routine is printed and leaves type null.
 */
package com.zentanor.ctfs.ngrok;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.fs.Download;
import com.zentanor.ctfs.fs.Zip;
import com.zentanor.ctfs.logs.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Install {
    /**
     * Null means ngrok was neither found nor installed; after isInstalled it holds "global" or
     * "dirbin", so callers must read it only after that call.
     */
    public String type = null;
    /**
     * Built once at construction from GlobalVariables, so rootDirectory and appProperties must
     * already be set before an Install is created.
     */
    private String destinationDir = GlobalVariables.rootDirectory + "/" + GlobalVariables.appProperties.getProperty("app.directory.bin");
    private String baseUrlDownload = "https://bin.equinox.io/c/bNyj1mQVY4c/";
    private String zipFileNameWindows = "ngrok-v3-stable-windows-amd64.zip";
    private String zipFileNameLinux = "ngrok-v3-stable-linux-amd64.tgz";
    private String zipFileNameMacIntel = "ngrok-v3-stable-darwin-amd64.zip";
    private String zipFileNameMacSilicon = "ngrok-v3-stable-darwin-arm64.zip";


    public void isInstalled() {

        if(checkNgrokGlobal()) {
            type = "global";
        }

        // Runs after the PATH probe, so when both probes succeed type ends up as "dirbin".
        if(checkNgrokInDirBin()) {
            type = "dirbin";
        }

        if (type == null) {
            String arch = GlobalVariables.arch;
            String os = GlobalVariables.os;

            // The OS is chosen by substring tests in this order, so the first branch whose
            // substring appears in os wins.
            if (os.contains("win")) { // windows
                installWindows();
            } else if (os.contains("mac")) { // mac
                installMac();
            } else if (os.contains("nix") || os.contains("nux") || os.contains("bsd")) { // linux (freebsd ?)
                installLinux();
            } else {
                // An unsupported OS is only logged, and type stays null.
                Log log = new Log(Install.class);
                log.add("error","Unsupported operating system " + os + " (" + arch + ")");
            }
        }
    }

    /**
     * check if ngrok is installed in the global environment of the system
     */
    private boolean checkNgrokGlobal() {

        try {
            // exec resolves the bare command through the PATH. Only stdout is read to EOF, and its
            // lines are joined without separators before the marker text is searched.
            Process process = Runtime.getRuntime().exec("ngrok --version");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }
            reader.close();
            return output.toString().contains("ngrok version");

        } catch (Exception e) {
            // Any failure, including exec throwing because no ngrok command exists, counts as not
            // installed.
            return false;
        }
    }

    /**
     * check if ngrok is installed in the directory of binary
     */
    private boolean checkNgrokInDirBin() {

        try {
            // Same probe as checkNgrokGlobal, but it runs the program at the path formed by
            // appending the command to destinationDir.
            Process process = Runtime.getRuntime().exec(destinationDir + "ngrok --version");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }
            reader.close();
            return output.toString().contains("ngrok version");

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * actions to perform if install on directory bin
     */

    private void installWindows() {
        try {
            // The local file name is the same relative name that decompress and deleteFile use, so
            // all three refer to one file in the working directory.
            new Download(this.baseUrlDownload+this.zipFileNameWindows, this.zipFileNameWindows);
            Zip unzip = new Zip();
            unzip.decompress(this.zipFileNameWindows, this.destinationDir);
            deleteFile(this.zipFileNameWindows);
            this.type = "dirbin";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void installLinux() {
        try {
            new Download(this.baseUrlDownload+this.zipFileNameLinux, this.zipFileNameLinux);
            // The Linux archive is a gzipped tar, so it goes through the external tar command
            // instead of Zip.
            unzipLinuxFile(this.zipFileNameLinux, this.destinationDir);
            deleteFile(this.zipFileNameLinux);
            this.type = "dirbin";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void installMac() {
        try {
            // Only the exact value "arm64" selects the Apple silicon archive; any other arch value
            // takes the amd64 archive.
            if(GlobalVariables.arch.equals("arm64")) { // macSilicon
                new Download(this.baseUrlDownload+this.zipFileNameMacSilicon, this.zipFileNameMacSilicon);
                Zip unzip = new Zip();
                unzip.decompress(this.zipFileNameMacSilicon, this.destinationDir);
                deleteFile(this.zipFileNameMacSilicon);
            }
            else { // macIntel
                new Download(this.baseUrlDownload+this.zipFileNameMacIntel, this.zipFileNameMacIntel);
                Zip unzip = new Zip();
                unzip.decompress(this.zipFileNameMacIntel, this.destinationDir);
                deleteFile(this.zipFileNameMacIntel);
            }
            // Reached only when the chosen branch finished without an IOException.
            this.type = "dirbin";

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void unzipLinuxFile(String tgzFile, String destinationDir) throws IOException {
        // Here x extracts, v lists each extracted file on stdout, z gunzips and C sets the output
        // directory.
        String command = "tar -xvzf " + tgzFile + " -C " + destinationDir;

        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Stdout is drained to EOF before stderr is read, and each line is echoed to the
            // console.
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }

            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String errorLine;
            while ((errorLine = errorReader.readLine()) != null) {
                System.err.println(errorLine);
            }

            // A failed tar reaches installLinux, which then leaves ngrok uninstalled
            if (process.waitFor() != 0) {
                throw new IOException("tar a échoué : " + command);
            }
        } catch (InterruptedException e) {
            // An interruption is only printed and the method returns normally, so installLinux
            // goes on to delete the archive and set type to "dirbin".
            e.printStackTrace();
        }
    }

    private void deleteFile(String fileName) throws IOException {
        // deleteIfExists makes a missing archive a no-op rather than an error.
        Files.deleteIfExists(Paths.get(fileName));
    }
}
