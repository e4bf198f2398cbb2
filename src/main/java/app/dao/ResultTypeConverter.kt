package app.dao

/**
 * The ResultType converter that ResultFieldDao and ResultFieldLoader hold: they write the type
 * as its enum name and read it back with ResultType.valueOf themselves.
 */
class ResultTypeConverter
