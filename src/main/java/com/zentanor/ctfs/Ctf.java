/*
 * Plain holder for one CTF entry: each field is filled through its setter and read through its
 * getter with no checks, so every field is null until set. CtfFlagValidation reads
 * getFlagValidation. A dirname is the kind of name that CtfDirectoryDeleter, CtfExplorerOpener and
 * Git.cloneCtfRepo resolve under resources/CTFs.
 */
package com.zentanor.ctfs;

import org.json.simple.JSONObject;

/**
 * A CTF of resources/ctfs.json.
 */
public class Ctf {

    /**
     * Boxed, so an entry without an id leaves it null rather than 0.
     */
    private Integer id;
    private String author;
    private String name;
    private String dirname;
    /**
     * The setter stores the json-simple object it is given and the getter returns that same
     * object, so changes made through getFiles show in this Ctf.
     */
    private JSONObject files;
    private String readme;
    private String dateRelease;
    private String techno;
    private String category;
    private Integer level;
    /**
     * Must be the lowercase hex SHA-256 of the flag. CtfFlagValidation compares with equals, so
     * case and length must match exactly: 64 characters.
     */
    private String flagValidation;
    private String repository;
    private String type;
    private String description;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public JSONObject getFiles() {
        return files;
    }

    public void setFiles(JSONObject files) {
        this.files = files;
    }

    public String getReadme() {
        return readme;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }

    public String getDateRelease() {
        return dateRelease;
    }

    public void setDateRelease(String dateRelease) {
        this.dateRelease = dateRelease;
    }

    public void setTechno(String techno) {
        this.techno = techno;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getFlagValidation() {
        return flagValidation;
    }

    public void setFlagValidation(String flagValidation) {
        this.flagValidation = flagValidation;
    }

    public String getRepository() {
        return repository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
