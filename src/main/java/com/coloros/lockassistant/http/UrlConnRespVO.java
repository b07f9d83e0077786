package com.coloros.lockassistant.http;

import java.io.Serializable;

import c3.Logger;

/**
 * Holds a response code and body; it is Serializable, so field changes affect stored or passed
 * forms.
 */
public class UrlConnRespVO implements Serializable
{
    private int code;

    private String content;

    public int getCode()
    {
        return code;
    }

    public String getContent()
    {
        return content;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * The body goes through Logger.mask so logging this object does not print the raw
     * content; the code is printed as is.
     */
    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append("code:").append(code);
        b.append(",").append("content:").append(Logger.mask(content));
        return b.toString();
    }
}
