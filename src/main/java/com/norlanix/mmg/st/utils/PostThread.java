/*
 * Worker thread for the entity form of AccessTokenPostRequest. It posts requestBody once and
 * passes the reply, as returned, to onSuccess; any exception, including one thrown by onSuccess,
 * is posted as an error.
 */
package com.norlanix.mmg.st.utils;

final class PostThread extends Thread
{
	final AccessTokenPostRequest owner;

    PostThread(AccessTokenPostRequest request)
    {
        super();
        owner = request;
    }

    public final void run()
    {
        super.run();
        try
        {
            owner.responseBody = HttpUtil.postEntity(owner.url, owner.requestBody);
            owner.callback.onSuccess(owner.responseBody);
        }
        catch(Exception e)
        {
            owner.postError(e);
            e.printStackTrace();
        }
    }
}
