/*
 * Helpers for the server: reading a file whole as bytes or as CRLF-joined UTF-8 text, screening a
 * request by method and length, checking that a requested path names an existing file under a base
 * directory, and checking a user's credentials.
 */
package dk.telneto.vms.web;

import dk.telneto.record.RecordException;
import dk.telneto.vms.call.lib.SYS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class Util {
    public static byte[] loadBinary(String fnm) throws IOException {
        InputStream is = new FileInputStream(fnm);
        // A read into a full buffer asks for zero bytes and returns 0, which ends the loop, so a
        // file of exactly 10,000,000 bytes or more is rejected; the result is trimmed to the bytes
        // read.
        byte[] buf = new byte[10000000];
        int ix = 0;
        int n;
        while((n = is.read(buf,ix,buf.length-ix))>0) {
            ix+=n;
        }
        is.close();
        if(ix>=buf.length) {
            throw new IOException("File too large");
        }
        byte[] res = new byte[ix];
        System.arraycopy(buf,0,res,0,ix);
        return res;
    }

    public static String loadText(String fnm) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fnm),"UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            // Every line, including the last one, ends in CRLF in the result, whatever the file
            // used.
            sb.append("\r\n");
        }
        br.close();
        return sb.toString();
    }

    /**
     * Accepts only GET, with a path of at most 255 characters and a query string of at most 255
     * characters or none.
     */
    public static boolean isValidRequest(String remurl, HttpServletRequest req) {
        if(!req.getMethod().equals("GET")) {
            return false;
        }
        if(remurl.length()>255) {
            return false;
        }
        if(req.getQueryString()!=null && req.getQueryString().length()>255) {
            return false;
        }
        return true;
    }

    /**
     * A slash, then a letter, digit or underscore, then only those, dots and slashes: '/a/../b'
     * matches, '/.x' and 'a' do not.
     */
    private final static Pattern OKFNM = Pattern.compile("/[A-Za-z0-9_][A-Za-z0-9_./]*");

    public static boolean isValidFile(String dir, String remurl) throws IOException {
        File d = new File(dir);
        if(!d.exists()) {
            return false;
        }
        if(!d.isDirectory()) {
            return false;
        }
        if(!OKFNM.matcher(remurl).matches()) {
            return false;
        }
        String fnm = dir + remurl;
        File f = new File(fnm);
        if(!f.exists()) {
            return false;
        }
        // Rejects a target whose canonical path, with '..' resolved, does not start with the
        // directory's path, compared element by element.
        if(!f.getCanonicalFile().toPath().startsWith(d.toPath())) {
            return false;
        }
        return true;
    }

    public static boolean checkCredentials(String username, String password) throws UnsupportedEncodingException, RecordException {
        return SYS.SYS$ACMW(username, password).getResult();
    }
}
