// Stand-in for the script SDK's built-in module @cosmic/bos-framework: it exports nothing here.
