package app.compliance.di

object ModuleInit
{
    // Reading this field initializes the object, which runs the init block.
    @JvmField
    val defaultValue = 0

    init
    {
        // Reading the value makes DispatcherConstants initialize along with this holder.
        DispatcherConstants.VALUE
    }
}
