package com.talnotro.sugarcity.model.message;

/**
 * One notice text of the service-stop screen, read from the strings file of a locale: the title
 * shown, and the mail address in it that becomes a link.
 */
public class Message {

    private String title;
    private String mail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
