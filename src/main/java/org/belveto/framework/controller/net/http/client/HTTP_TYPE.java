/*
 * Request methods: GET sends the parameters in the URL, POST sends them in the body.
 */
package org.belveto.framework.controller.net.http.client;

public enum HTTP_TYPE
{
    POST,
    GET;

}
