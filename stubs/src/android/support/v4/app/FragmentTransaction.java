// Stand-in for the support library's FragmentTransaction: hands on to android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction
{
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction)
    {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag)
    {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag)
    {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment)
    {
        transaction.remove(fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name)
    {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit()
    {
        return transaction.commit();
    }

    public int commitAllowingStateLoss()
    {
        return transaction.commitAllowingStateLoss();
    }
}
