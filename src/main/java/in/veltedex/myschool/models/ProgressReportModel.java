/*
 * Declares an empty model type with no fields or methods.
 */
package in.veltedex.myschool.models;

public class ProgressReportModel {
}
